/*
 * Runs the membership purchase screen. It shows recharge plans, privilege and review lists, and a
 * limited-time red-envelope offer with a countdown, and it drives payment and WeChat login. A
 * purchase starts at the pay button and may pass a login gate. It then re-fetches the payment
 * config and creates an order, paid through the Alipay SDK, the WeChat SDK, or a union-pay path
 * that shows a QR code or opens a mini program. Alipay results return through alipayHandler, while
 * WeChat pay and login results are left in preferences and read in onResume. The offer's countdown
 * target is kept in ConfigPrefs so it carries over between visits, and a Timer thread ticks it by
 * posting messages to countdownHandler.
 */
package com.tordabex.home;

import com.alibaba.fastjson.JSON;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.AuthTask;
import com.tordabex.bean.AliPayBean;
import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.UserBean;
import com.tordabex.common.AppConfig;
import com.tordabex.core.BaseActivity;
import com.tordabex.core.net.HttpCallbackWrapper;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.pay.AlipayResult;
import com.tordabex.tools.ActivityTracker;
import com.tordabex.common.Analytics;
import com.tordabex.utils.DataUtils;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.DensityUtil;
import com.tordabex.home.Utils.PayUtils;
import com.tordabex.home.View.ext.widget.animate.ItemScaleRecyclerview;
import com.tordabex.home.adapter.MemberEvalutionAdapter;
import com.tordabex.home.adapter.NewPayModeAdapter;
import com.tordabex.home.adapter.ProGuardContentAdapter;
import com.tordabex.home.adapter.PurchaseRechargeAdapter;
import com.tordabex.home.bean.PayModeBean;
import com.tordabex.home.bean.PaymentBean;
import com.tordabex.home.bean.ProGuardContentBean;
import com.tordabex.home.bean.RechargeItemBean;
import com.tordabex.home.dialog.CourseDialog;
import com.tordabex.home.dialog.PurchaseFailDialog;
import com.tordabex.home.dialog.LoginDialog;
import com.tordabex.home.wechat.WxConstants;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.loadodo.tkhelper.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import per.goweii.actionbarex.common.ActionBarCommon;

/**
 * Keeps the current plan, payment method and order payloads in fields, so the pay button, the
 * retry dialog and the async callbacks all act on whatever the user last selected.
 */
public class PurchaseVipActivity extends BaseActivity {

    private ItemScaleRecyclerview rechargeRecycler;
    private RecyclerView privilegeRecycler, evaluationRecycler, payModeRecycler;
    private ImageView payBtn;
    private View loadingView;
    private RoundedImageView userIcon;
    private View buyVipDialogView;
    private TextView hourLeftView, minLeftView, secLeftView;
    private ImageView immediateOpenBtn;
    private ActionBarCommon actionBar;
    private TextView timeLimitView;
    private TextView accountUserIdView;
    private ImageView dialogCloseBtn;
    private ImageView discountSelectIcon;
    private PurchaseRechargeAdapter rechargeAdapter;
    private NewPayModeAdapter payModeAdapter;
    private ProGuardContentAdapter privilegeAdapter;
    private MemberEvalutionAdapter evaluationAdapter;
    /**
     * Seconds left on the red-envelope offer. The timer thread decrements it each tick, and
     * countdownHandler reads it to draw the digits.
     */
    private long countdownSeconds;
    private Timer countdownTimer;
    private Handler countdownHandler;
    private List<ProGuardContentBean> privilegeContents = new ArrayList<>();
    /**
     * Plan charged by an order in NORMAL mode. It stays null until the payment config loads, and
     * while null the pay button does nothing.
     */
    private RechargeItemBean selectedRechargeItem;
    private PayModeBean selectedPayMode;
    /**
     * Position of selectedPayMode in the payment list. reloadPayments uses it to pick the same
     * slot from a freshly fetched list.
     */
    private int selectedPayIndex;
    private IWXAPI wxApi;
    /**
     * Plan charged when rechargeMode is DISCOUNT. It starts null, so that mode needs it assigned
     * before an order is built.
     */
    private RechargeItemBean discountRechargeItem = null;
    /**
     * Chooses which plan field supplies rechargeItemId when an order is built. The pay button
     * always resets it to NORMAL.
     */
    private String rechargeMode = "NORMAL";
    private String accessToken;
    private String openId;
    private String refreshToken;
    private String authScope;
    /**
     * Order string taken from the create-order response and handed to the Alipay SDK by
     * payWithAlipay.
     */
    protected String alipayOrderInfo;
    private String wxOrderJson;
    private WxLoginHandler wxLoginHandler;
    /**
     * Becomes true the first time a back action reveals the offer view. After that, back or the
     * back icon closes the page instead.
     */
    private boolean redEnvelopeShown = false;
    /**
     * Read from the ENTRY_MODE intent extra. Only mode 0 lets updateRedEnvelope show the offer
     * view.
     */
    private int entryMode = 0;
    /**
     * Static, so the discount choice is shared by every instance and outlives this one. onCreate
     * resets it to true, and both payment success paths read it for reporting.
     */
    public static boolean redEnvelopeEnabled = true;
    private ConfigBean appConfig;

    @SuppressLint("HandlerLeak")
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only payWithAlipay posts here, always with code 1; any other code is ignored.
            if (msg.what == 1) {
                AlipayResult result = new AlipayResult((Map<String, String>) msg.obj);
                result.parse();
                String resultStatus = result.getResultStatus();
                // 判断resultStatus 为“9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showToast(R.string.recharge_success);
                    // Sets RESULT_OK and closes the page, possibly after a course dialog.
                    finishPaySuccess();
                    EventLogger.reportTalkingDataEvent(PurchaseVipActivity.this, "302006", "支付宝支付成功");
                    if (redEnvelopeEnabled) {
                        EventLogger.reportTalkingDataEvent(PurchaseVipActivity.this, "红包-开通成功", "使用红包成功开通会员的人数");
                    }
                } else {
                    // 其他状态值则为支付失败
                    showPurchaseFailure();
                    EventLogger.reportTalkingDataEvent(PurchaseVipActivity.this, "302007", "支付宝支付失败");
                }
            }
        }
    };

    /**
     * 银联支付
     */
    private void submitUnionPayOrder() {
        // The device must be able to open the chosen channel. A method named with WeChat needs
        // WeChat installed, and one named with Alipay needs Alipay; other names skip both checks.
        if (!wxApi.isWXAppInstalled() && selectedPayMode.getPaymentName().contains("微信")) {
            ToastUtils.showWarning("当前设备未安装微信");
            return;
        }
        if (!PayUtils.AlipayWebDialog.isAlipayInstalled(this)
                && selectedPayMode.getPaymentName().contains("支付宝")) {
            ToastUtils.showWarning("当前设备未安装支付宝");
            return;
        }
        // The body carries the payment id and code plus a plan id, taken from selectedRechargeItem
        // or discountRechargeItem according to rechargeMode. With any other mode, no
        // rechargeItemId is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("paymentId", selectedPayMode.getId());
        if (rechargeMode.equals("NORMAL")) {
            params.put("rechargeItemId", selectedRechargeItem.getId());
        } else if (rechargeMode.equals("DISCOUNT")) {
            params.put("rechargeItemId", discountRechargeItem.getId());
        }
        params.put("paymentCode", selectedPayMode.getPaymentCode());
        // The spinner is hidden again in both callbacks, so it does not stay up after the request
        // ends.
        loadingView.setVisibility(View.VISIBLE);
        HttpClient.post("https://api.example/app/order/unionpaycreateorder", JSON.toJSONString(params),
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        loadingView.setVisibility(View.GONE);
                        // An empty data field ends the flow with only the spinner hidden.
                        if (DataUtils.isNotEmpty(response.getData())) {
                            // The response goes on unchanged: Alipay-named methods show a QR code,
                            // and every other name opens a WeChat mini program.
                            if (selectedPayMode.getPaymentName().contains("支付宝")) {
                                PayUtils.showAlipayQr(response, PurchaseVipActivity.this);
                            } else {
                                PayUtils.launchWxMiniProgram(wxApi, response);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loadingView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.showError(message);
                        } else {
                            ToastUtils.showToast(R.string.error_server);
                        }
                    }
                }));
    }

    /**
     * Starts a one-second countdown to targetTime, given in epoch seconds, and replaces any timer
     * already running.
     */
    private void startCountdown(long targetTime) {
        //页面销毁后(如充值配置晚到)不再开始计时, 计时器只在onDestroy里取消
        if (isDestroyed()) {
            return;
        }
        // Remaining seconds equal target minus now; for example, a target 3590 s ahead gives 3590.
        countdownSeconds = targetTime - System.currentTimeMillis() / 1000;
        // Message 1 redraws the digits. Message 2 marks the end: it clears the stored target and
        // lets updateRedEnvelope begin a new cycle.
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Splits the seconds into two-digit fields. For 3725 s: hours give 0 and
                        // 1; 3725 % 3600 = 125, so minutes give 0 and 2; 125 % 60 = 5, so seconds
                        // give 0 and 5. The label reads 01:02:05.
                        long hourLeft = countdownSeconds / 3600 / 10;
                        long hourRight = countdownSeconds / 3600 % 10;
                        long minLeft = countdownSeconds % 3600 / 60 / 10;
                        long minRight = countdownSeconds % 3600 / 60 % 10;
                        long secLeft = countdownSeconds % 3600 % 60 / 10;
                        long secRight = countdownSeconds % 3600 % 60 % 10;
                        hourLeftView.setText(hourLeft + "" + hourRight + "");
                        minLeftView.setText(minLeft + "" + minRight + "");
                        secLeftView.setText(secLeft + "" + secRight + "");
                        timeLimitView.setText("限时 " + hourLeft + "" + hourRight + ":" + minLeft + "" + minRight + ":" + secLeft + "" + secRight);
                        break;
                    case 2:
                        // A stored zero makes updateRedEnvelope treat the offer as unset and pick
                        // a new target.
                        ConfigPrefs.putLong2(PurchaseVipActivity.this,
                                "red_envelope_count_doun_time", 0);
                        // Passes the offer view's current visibility, so a hidden offer stays
                        // hidden when the cycle restarts.
                        updateRedEnvelope(buyVipDialogView.getVisibility() == View.VISIBLE);
                        break;
                }
            }
        };
        // Only one timer runs at a time, so two tasks never decrement countdownSeconds together.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        // The first tick fires at once, so the digits appear without a one-second gap.
        countdownTimer.schedule(new CountdownTask(), 0, 1000);
    }

    /**
     * Wires the pay button, back icon and red-envelope controls. It is called from initViews after
     * every view field has been found.
     */
    private void bindListeners() {
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No plan yet means the payment config has not loaded, so the tap is ignored.
                if (selectedRechargeItem == null) {
                    return;
                }
                rechargeMode = "NORMAL";
                // When the config requires WeChat login and the stored login flag is unset, the
                // login dialog gates the purchase. Otherwise the payment list is refetched and an
                // order created.
                if (appConfig.getWeixinLogin() == 1
                        && !SPUtils.getInstance().getBoolean("weixin_login_state", false)) {
                    showLoginDialog();
                } else {
                    reloadPayments();
                }
                EventLogger.reportTalkingDataEvent(PurchaseVipActivity.this, "302003", "点击立即支付");
            }
        });
        actionBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap shows the red-envelope offer instead of leaving; later taps
                // finish.
                if (!redEnvelopeShown) {
                    redEnvelopeShown = true;
                    buyVipDialogView.setVisibility(View.VISIBLE);
                    EventLogger.reportTalkingDataEvent(PurchaseVipActivity.this
                            , "红包出现", "红包出现的次数");
                    return;
                }
                finish();
            }
        });
        immediateOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the use button and the close button turn the discount on and hide the
                // offer.
                redEnvelopeEnabled = true;
                setRedEnvelopeSelected(true);
                EventLogger.reportTalkingDataEvent(PurchaseVipActivity.this
                        , "红包-立即使用", "点击红包立即使用的次数");
            }
        });
        dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redEnvelopeEnabled = true;
                setRedEnvelopeSelected(true);
                EventLogger.reportTalkingDataEvent(PurchaseVipActivity.this
                        , "红包-关闭", "关闭红包的次数");
            }
        });
        discountSelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the discount choice and redraws the checkbox; the offer view is hidden as
                // a side effect.
                if (redEnvelopeEnabled) {
                    redEnvelopeEnabled = false;
                } else {
                    redEnvelopeEnabled = true;
                }
                setRedEnvelopeSelected(redEnvelopeEnabled);
            }
        });
    }

    /**
     * Resumes or starts the offer countdown from the target stored under
     * red_envelope_count_doun_time, then sets the offer's visibility.
     */
    private void updateRedEnvelope(boolean buyVipDialogVisible) {
        long time = ConfigPrefs.getLong(PurchaseVipActivity.this, "red_envelope_count_doun_time");
        // No stored target: it picks one 3571 to 3600 seconds from now (3600 minus a random 0 to
        // 29), stores it and starts counting.
        if (time == 0) {
            Random random = new Random();
            int dur = random.nextInt(30);
            long targetTime = System.currentTimeMillis() / 1000 + (3600 - dur);
            ConfigPrefs.putLong2(PurchaseVipActivity.this,
                    "red_envelope_count_doun_time", targetTime);
            startCountdown(targetTime);
        } else {
            // A stored target still in the future resumes. An expired one is cleared and the
            // method recurses once, and that call takes the zero branch.
            if (time > 1 && time > System.currentTimeMillis() / 1000) {
                startCountdown(time);
            } else {
                ConfigPrefs.putLong2(PurchaseVipActivity.this,
                        "red_envelope_count_doun_time", 0);
                updateRedEnvelope(true);
            }
        }
        // After any recursion, this call's own flag sets visibility last. The offer shows only
        // when entryMode is 0 and the caller asked for it.
        if (entryMode == 0 && buyVipDialogVisible) {
            buyVipDialogView.setVisibility(View.VISIBLE);
            EventLogger.reportTalkingDataEvent(PurchaseVipActivity.this
                    , "红包出现", "红包出现的次数");
        } else {
            buyVipDialogView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the review list with three fixed entries shown vertically.
     */
    private void initEvaluation() {
        List<ProGuardContentBean> datas = new ArrayList<>();
        datas.add(new ProGuardContentBean(getString(R.string.evalution_c1), R.drawable.eva1_icon));
        datas.add(new ProGuardContentBean(getString(R.string.evalution_c2), R.drawable.eav2_icon));
        datas.add(new ProGuardContentBean(getString(R.string.evalution_c3), R.drawable.eva3_icon));
        evaluationAdapter = new MemberEvalutionAdapter(R.layout.member_evalution_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        evaluationRecycler.setLayoutManager(layoutManager);
        evaluationRecycler.setAdapter(evaluationAdapter);
        evaluationAdapter.setNewData(datas);
    }

    /**
     * Marks the chosen method selected and every other one unselected, matching by id. It records
     * the chosen method's index for reloadPayments.
     */
    private void selectPayMode(PayModeBean payModeBean) {
        selectedPayMode = payModeBean;
        for (int i = 0; i < payModeAdapter.getData().size(); i++) {
            if (payModeAdapter.getData().get(i).id == payModeBean.id) {
                payModeAdapter.getData().get(i).setSelect(true);
                selectedPayIndex = i;
            } else {
                payModeAdapter.getData().get(i).setSelect(false);
            }
            payModeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows payment methods in a two-column grid; taps go to selectPayMode.
     */
    private void initPayModes() {
        payModeAdapter = new NewPayModeAdapter(R.layout.pay_mode_item);
        payModeRecycler.setAdapter(payModeAdapter);
        payModeAdapter.setListener(payModeBean -> selectPayMode(payModeBean));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        payModeRecycler.setLayoutManager(layoutManager);
    }

    /**
     * Fetches plans and payment methods at startup and preselects the first of each.
     */
    private void loadPaymentConfig() {
        HttpClient.post("https://api.example/app/config/getpayment", "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // A null or empty response leaves both lists empty, so the pay button
                        // stays inert.
                        if (response == null || TextUtils.isEmpty(response.getData())) {
                            return;
                        }
                        PaymentBean paymentBean = JSON.parseObject(response.getData(), PaymentBean.class);
                        // The screen fills only when the plan list is non-empty. The payment list
                        // is then read at index 0, so it must hold at least one method.
                        if (paymentBean.getRechargeItem() != null && paymentBean.getRechargeItem().size() > 0) {
                            paymentBean.getRechargeItem().get(0).setSelect(true);
                            selectedRechargeItem = paymentBean.getRechargeItem().get(0);
                            rechargeAdapter.setNewData(paymentBean.getRechargeItem());
                            payModeAdapter.setNewData(paymentBean.getPaymentList());
                            payModeAdapter.getData().get(0).setSelect(true);
                            selectedPayMode = payModeAdapter.getData().get(0);
                            selectedPayIndex = 0;
                            // Starting the offer here means the countdown begins only once plans
                            // exist.
                            updateRedEnvelope(true);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        ToastUtils.showWarning(TextUtils.isEmpty(message) ? "服务器异常" : message);
                    }
                }));
    }

    /**
     * Ten fixed privilege entries in five columns, which makes two rows.
     */
    private void initPrivileges() {
        privilegeContents.add(new ProGuardContentBean("免广告", R.drawable.add_pro1));
        privilegeContents.add(new ProGuardContentBean("商家支持", R.drawable.add_pro2));
        privilegeContents.add(new ProGuardContentBean("国家切换", R.drawable.add_pro3));
        privilegeContents.add(new ProGuardContentBean("区域切换", R.drawable.add_pro4));
        privilegeContents.add(new ProGuardContentBean("改变sim卡", R.drawable.add_pro5));
        privilegeContents.add(new ProGuardContentBean("去/加水印", R.drawable.add_pro6));
        privilegeContents.add(new ProGuardContentBean("自由裁剪", R.drawable.add_pro7));
        privilegeContents.add(new ProGuardContentBean("视频镜像", R.drawable.add_pro8));
        privilegeContents.add(new ProGuardContentBean("视频倒放", R.drawable.add_pro9));
        privilegeContents.add(new ProGuardContentBean("vip客服", R.drawable.add_pro10));
        privilegeAdapter = new ProGuardContentAdapter(R.layout.pro_guarad_content_item);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        privilegeRecycler.setLayoutManager(layoutManager);
        privilegeRecycler.setAdapter(privilegeAdapter);
        if (privilegeContents != null) {
            privilegeAdapter.setNewData(privilegeContents);
        }
    }

    /**
     * Horizontal plan list. A tap selects exactly one plan, stores it in selectedRechargeItem and
     * passes the position to rechargeRecycler before rebinding.
     */
    private void initRecharge() {
        rechargeAdapter = new PurchaseRechargeAdapter(R.layout.recharge_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rechargeRecycler.setLayoutManager(layoutManager);
        rechargeRecycler.setAdapter(rechargeAdapter);
        rechargeAdapter.setListener(position -> {
            for (int i = 0; i < rechargeAdapter.getData().size(); i++) {
                if (i == position) {
                    rechargeAdapter.getData().get(i).setSelect(true);
                    selectedRechargeItem = rechargeAdapter.getData().get(i);
                } else {
                    rechargeAdapter.getData().get(i).setSelect(false);
                }
            }
            rechargeRecycler.setSelectedPosition(position);
            rechargeAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Sets RESULT_OK and raises the first-video flags on the first success only. It then finishes
     * at once, or when the course dialog reports back.
     */
    private void finishPaySuccess() {
        setResult(RESULT_OK);
        // -1 means the flags were never set. After this block they hold 1, so later successes skip
        // it.
        if (ConfigPrefs.getInt(this, "show_first_video_dialog")
                == -1) {
            ConfigPrefs.putInt2(this, "show_first_video_dialog", 1);
            ConfigPrefs.putInt2(this, "show_to_video_key", 1);
        }
        if (CourseDialog.checkFirstShow()) {
            CourseDialog courseDialog = new CourseDialog(this);
            courseDialog.setListener(this::finish);
            courseDialog.show();
        } else {
            finish();
        }
    }

    /**
     * The failure dialog appears only when the config enables it. Retry refetches payments and
     * creates an order for the same plan and method.
     */
    private void showPurchaseFailure() {
        if (appConfig != null && appConfig.getShowPurchaseFail() == 1) {
            PurchaseFailDialog dialog = new PurchaseFailDialog(this);
            dialog.setOnRetryListener(() -> reloadPayments());
            dialog.show();
        }
    }

    /**
     * Finds all views and binds listeners. It must run before the other init methods, which use
     * these fields.
     */
    private void initViews() {
        rechargeRecycler = findViewById(R.id.pay_recharge_view);
        // Adds the first-item padding only if no decoration exists yet, so repeated calls do not
        // stack offsets.
        if (rechargeRecycler.getItemDecorationCount() <= 0) {
            rechargeRecycler.addItemDecoration(new PaddingItemDecoration());
        }
        privilegeRecycler = findViewById(R.id.privilege_list_recycler);
        evaluationRecycler = findViewById(R.id.eavlution_list_recycler);
        payModeRecycler = findViewById(R.id.pay_mode);
        payBtn = findViewById(R.id.pay_btn);
        accountUserIdView = findViewById(R.id.account_user_id);
        loadingView = findViewById(R.id.loading);
        userIcon = findViewById(R.id.user_icon);
        buyVipDialogView = findViewById(R.id.buy_vip_dialog_view);
        hourLeftView = findViewById(R.id.hour_left_dialog);
        minLeftView = findViewById(R.id.min_left_dialog);
        secLeftView = findViewById(R.id.sec_left_dialog);
        timeLimitView = findViewById(R.id.time_limit_tv);
        immediateOpenBtn = findViewById(R.id.immeddiately_opened_btn);
        actionBar = findViewById(R.id.action_bar);
        dialogCloseBtn = findViewById(R.id.buy_vip_dialog_close);
        discountSelectIcon = findViewById(R.id.discount_select_icon);
        bindListeners();
    }

    /**
     * Offers three routes: continue without logging in, log in with WeChat, or log in with an
     * account.
     */
    private void showLoginDialog() {
        LoginDialog loginDialog = new LoginDialog(this);
        loginDialog.setListener(new LoginDialog.LoginListener() {
            @Override
            public void onConfirm() {
                // Confirm skips login and goes straight to reloadPayments, provided a plan is
                // selected.
                if (selectedRechargeItem == null) {
                    return;
                }
                reloadPayments();
                Analytics.logEvent(PurchaseVipActivity.this, "3001005");
            }

            @Override
            public void onWeixinLogin() {
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.showWarning("当前设备未安装微信或者版本过低");
                    return;
                }
                Analytics.logEvent(PurchaseVipActivity.this, "3001001");
                // Sends a WeChat auth request; its outcome is picked up later in onResume by
                // handleWxLoginResult.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                wxApi.sendReq(req);
            }

            @Override
            public void onAccountLogin() {
                // The login result is not awaited here. On return, onResume refreshes the user
                // info and icon.
                LoginActivity.start(PurchaseVipActivity.this);
                Analytics.logEvent(PurchaseVipActivity.this, "3001003");
            }
        });
        loginDialog.show();
    }

    /**
     * Shows the stored WeChat avatar URL, or the default icon when none is stored.
     */
    private void loadUserIcon() {
        String url = SPUtils.getInstance().getString(AppConstants.weixinHeadImgUrlKey, "");
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).into(userIcon);
        } else {
            Glide.with(this).load(getDrawable(R.drawable.vip_center_icon)).into(userIcon);
        }
    }

    /**
     * Consumes the WeChat login result left in SPUtils. -1 shows an error and 1 starts the token
     * chain; both reset the code to 0 so it is handled only once.
     */
    private void handleWxLoginResult() {
        int wxResultCode = SPUtils.getInstance().getInt(
                "WXENTRY_RESULT_CODE", 0);
        if (wxResultCode == -1) {
            ToastUtils.showWarning("微信登录失败");
            SPUtils.getInstance().put(
                    "WXENTRY_RESULT_CODE", 0);
        } else if (wxResultCode == 1) {
            SPUtils.getInstance().put(
                    "WXENTRY_RESULT_CODE", 0);
            // The auth code comes from a multi-process MMKV store, so a value written in another
            // process is visible here.
            String code = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE)
                    .decodeString("wx_code_result", "");
            if (!TextUtils.isEmpty(code)) {
                String weiXinAccessUrl = String.format(
                        "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                        WxConstants.appId, AppConstants.appKey, code);
                // Starts the chain in WxLoginHandler: exchange the code (60001001), check the
                // token (60001002), refresh it if needed (60001003), then fetch user info
                // (60001004).
                requestWxApi(60001001, weiXinAccessUrl);
            }
        }
    }

    /**
     * Consumes the WeChat pay result left in default SharedPreferences: -1 means failure, 1
     * success, and 0 nothing pending. Handled codes are reset to 0 so they act once.
     */
    private void handleWePayResult() {
        int result = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("wepay_result_code", 0);
        if (result == -1) {
            showPurchaseFailure();
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putInt("wepay_result_code", 0).apply();
            EventLogger.reportTalkingDataEvent(
                    PurchaseVipActivity.this, "302005", "微信支付失败");
        } else if (result == 1) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putInt("wepay_result_code", 0).apply();
            finishPaySuccess();
            EventLogger.reportTalkingDataEvent(PurchaseVipActivity.this,
                    "302004", "微信支付成功");
            if (redEnvelopeEnabled) {
                EventLogger.reportTalkingDataEvent(PurchaseVipActivity.this, "红包-开通成功"
                        , "使用红包成功开通会员的人数");
            }
        }
    }

    /**
     * Runs the Alipay SDK call on a new thread and posts its result map to alipayHandler as
     * message 1.
     */
    private void payWithAlipay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                AuthTask alipay = new AuthTask(PurchaseVipActivity.this);
                // alipayOrderInfo must already hold the order string set by createOrder.
                Map<String, String> result = alipay.authV2(alipayOrderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                alipayHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds a WeChat PayReq from the order JSON. If any listed key is missing, the JSONException
     * stops the request from being sent and only a stack trace is printed.
     */
    private void payWithWeixin(String json) {
        // Registers the app id before checking installation and sending.
        wxApi.registerApp(WxConstants.appId);
        if (wxApi.isWXAppInstalled()) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                PayReq req = new PayReq();
                // the app id returned with the order also replaces the shared one
                req.appId = WxConstants.appId = jsonObject.getString("appid");
                req.partnerId = jsonObject.getString("partnerid");
                req.prepayId = jsonObject.getString("prepayid");
                req.nonceStr = jsonObject.getString("noncestr");
                req.timeStamp = jsonObject.getString("timestamp");
                req.packageValue = jsonObject.getString("package");
                req.sign = jsonObject.getString("sign");
                wxApi.sendReq(req);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showWarning("当前设备未安装微信，请更换其他支付方式");
        }
    }

    /**
     * Launches RechargeActivity with the given entry mode, not this activity.
     */
    public static void openRecharge(Activity activity, int entryMode) {
        RechargeActivity.launchWithEntryMode(activity, entryMode);
    }

    /**
     * Refetches the payment config right before ordering and takes the method at selectedPayIndex
     * from the fresh list; the plan selection is kept as it was.
     */
    private void reloadPayments() {
        HttpClient.post("https://api.example/app/config/getpayment", "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response == null || TextUtils.isEmpty(response.getData())) {
                            return;
                        }
                        PaymentBean paymentBean = JSON.parseObject(response.getData(), PaymentBean.class);
                        if (paymentBean.getRechargeItem() != null && paymentBean.getRechargeItem().size() > 0) {
                            // The fresh payment list must hold at least selectedPayIndex + 1
                            // entries.
                            selectedPayMode = paymentBean.getPaymentList().get(selectedPayIndex);
                            createOrder();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        ToastUtils.showWarning(TextUtils.isEmpty(message) ? "服务器异常" : message);
                    }
                }));
    }

    /**
     * Updates the discount checkbox, hides the offer and rebinds the plan list.
     */
    private void setRedEnvelopeSelected(boolean selected) {
        if (selected) {
            discountSelectIcon.setImageResource(R.drawable.yes_select_volume_icon);
        } else {
            discountSelectIcon.setImageResource(R.drawable.no_select_volume_icon);
        }
        buyVipDialogView.setVisibility(View.GONE);
        rechargeAdapter.notifyDataSetChanged();
    }

    /**
     * GETs a WeChat API URL and forwards the response body to wxLoginHandler with code as the
     * message's what. Errors are dropped, which ends the chain at that step.
     */
    private void requestWxApi(int code, String requestUrl) {
        HttpClient.get(requestUrl, new HttpCallbackWrapper(new HttpCallbackWrapper.StringListener() {
            @Override
            public void onSuccess(String result) {
                Message msg = Message.obtain();
                msg.what = code;
                Bundle data = new Bundle();
                data.putString("result", result);
                msg.setData(data);
                wxLoginHandler.sendMessage(msg);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        }));
    }

    /**
     * paymentType 1 goes through createorder and a native SDK; any other type goes through
     * submitUnionPayOrder.
     */
    private void createOrder() {
        if (selectedPayMode.getPaymentType() != 1) {
            submitUnionPayOrder();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("paymentId", selectedPayMode.getId());
        if (rechargeMode.equals("NORMAL")) {
            params.put("rechargeItemId", selectedRechargeItem.getId());
        } else if (rechargeMode.equals("DISCOUNT")) {
            params.put("rechargeItemId", discountRechargeItem.getId());
        }
        params.put("paymentCode", selectedPayMode.getPaymentCode());
        loadingView.setVisibility(View.VISIBLE);
        HttpClient.post("https://api.example/app/order/createorder", JSON.toJSONString(params),
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        loadingView.setVisibility(View.GONE);
                        if (DataUtils.isNotEmpty(response.getData())) {
                            // For Alipay-named methods, the response's body field becomes the
                            // order string; for anything else, the whole data is sent as WeChat
                            // pay JSON.
                            if (selectedPayMode.getPaymentName().contains("支付宝")) {
                                AliPayBean aliPayBean = JSON.parseObject(response.getData(), AliPayBean.class);
                                alipayOrderInfo = aliPayBean.getBody();
                                payWithAlipay();
                            } else {
                                wxOrderJson = response.getData();
                                payWithWeixin(wxOrderJson);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loadingView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.showError(message);
                        } else {
                            ToastUtils.showToast(R.string.error_server);
                        }
                    }
                }));
    }

    /**
     * 加载会员用户ID
     */
    public void loadUserInfo(@Nullable UserInfoCallback callback) {
        // Refreshes the saved user and shows its id. The callback argument is accepted as passed.
        HttpClient.post("https://api.example/app/user/info", "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (DataUtils.isNotEmpty(response.getData())) {
                            UserBean userBean = JSON.parseObject(response.getData(), UserBean.class);
                            AppConfig.saveUser(userBean);
                            // Pads the id to five digits, so "42" shows as 00042. The id must
                            // parse as a long.
                            accountUserIdView.setText("用户ID: " + String.format("%05d", Long.parseLong(userBean.getId())));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen launched with request code 2001009 returns RESULT_OK, this page closes
        // too.
        if (requestCode == 2001009 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While the offer view is visible, back does nothing, and the offer must be closed with
        // its buttons. With it hidden, the first back shows it once and the next one finishes.
        if (buyVipDialogView.getVisibility() == View.GONE) {
            if (!redEnvelopeShown) {
                redEnvelopeShown = true;
                buyVipDialogView.setVisibility(View.VISIBLE);
                EventLogger.reportTalkingDataEvent(this, "红包出现", "红包出现的次数");
            } else {
                EventLogger.reportTalkingDataEvent(this
                        , "302008", "取消支付");
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.register(this);
        setContentView(R.layout.activity_purchase_vip);
        // entryMode must be set before loadPaymentConfig, whose callback reads it through
        // updateRedEnvelope.
        entryMode = getIntent().getIntExtra("ENTRY_MODE", 0);
        // Resets the shared static flag so each visit starts with the discount on.
        redEnvelopeEnabled = true;
        wxApi = WXAPIFactory.createWXAPI(this, WxConstants.appId);
        appConfig = AppConfig.getConfig();
        initViews();
        initRecharge();
        initPrivileges();
        initEvaluation();
        // The callback uses payModeAdapter, which initPayModes creates just after, so it relies on
        // the response arriving later.
        loadPaymentConfig();
        initPayModes();
        // Created on the main thread, so the WeChat login chain's messages are handled there.
        wxLoginHandler = new WxLoginHandler();
        Analytics.logEvent(this, "3001009");
        EventLogger.reportTalkingDataEvent(this, "302001", "会员页访问事件");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.unregister(this);
        // startCountdown assigns countdownHandler before countdownTimer, so it is non-null here.
        // Clearing its queue stops a pending tick from touching views after destruction.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, so results left by WeChat or LoginActivity while away
        // are picked up.
        loadUserInfo(null);
        handleWxLoginResult();
        loadUserIcon();
        handleWePayResult();
        PayUtils.queryOrderStatus(this);
    }

    /**
     * Adds 16 design px of left padding before the first plan only.
     */
    public class PaddingItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = DensityUtil.designPxToPx(parent.getContext(), 16);
            }
        }
    }

    /**
     * Runs on the Timer thread and only posts messages and counts down.
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            // Draws before decrementing, so a start of 3 shows 3, 2, then 1. The tick that shows 1
            // also posts the end message and cancels the task.
            countdownHandler.sendEmptyMessage(1);
            if (countdownSeconds > 1) {
                countdownSeconds--;
            } else {
                countdownHandler.sendEmptyMessage(2);
                this.cancel();
            }
        }
    }

    /**
     * Handles one WeChat login step per message code; each step starts the next request through
     * requestWxApi.
     */
    private class WxLoginHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Bundle bundle = msg.getData();
            switch (what) {
                case 60001001:
                    try {
                        // Stores the tokens from the code exchange, then checks that the token is
                        // valid.
                        JSONObject accessTokenJsonObject = new JSONObject(bundle.getString("result"));
                        accessToken = accessTokenJsonObject.getString("access_token");
                        openId = accessTokenJsonObject.getString("openid");
                        refreshToken = accessTokenJsonObject.getString("refresh_token");
                        authScope = accessTokenJsonObject.getString("scope");
                        String requestCheckTokenUrl = String.format(
                                "https://api.weixin.qq.com/sns/auth?access_token=%s&openid=%s",
                                accessToken, openId);
                        requestWxApi(60001002, requestCheckTokenUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 60001002:
                    try {
                        JSONObject checkTokenjsonObject = new JSONObject(bundle.getString("result"));
                        // errcode 0 means the token is valid, so user info is fetched directly.
                        // Otherwise the refresh token is used to get a new token first.
                        int errorCode = checkTokenjsonObject.getInt("errcode");
                        if (errorCode == 0) {
                            String requestUserInfoUrl = String.format(
                                    "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                                    accessToken, openId);
                            requestWxApi(60001004, requestUserInfoUrl);
                        } else {
                            String refreshTokenUrl = String.format(
                                    "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s",
                                    WxConstants.appId, refreshToken);
                            requestWxApi(60001003, refreshTokenUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 60001003:
                    try {
                        // Replaces all token fields with the refreshed values before fetching user
                        // info.
                        JSONObject refreshTokenjsonObject = new JSONObject(bundle.getString("result"));
                        openId = refreshTokenjsonObject.getString("openid");
                        accessToken = refreshTokenjsonObject.getString("access_token");
                        refreshToken = refreshTokenjsonObject.getString("refresh_token");
                        authScope = refreshTokenjsonObject.getString("scope");
                        String requestUserInfoUrl = String.format(
                                "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                                accessToken, openId);
                        requestWxApi(60001004, requestUserInfoUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 60001004:
                    try {
                        JSONObject headImgJsonObject = new JSONObject(bundle.getString("result"));
                        // Saves the avatar URL and sets the login flag the pay button checks, then
                        // shows the avatar at once.
                        String headImgurl = headImgJsonObject.getString("headimgurl");
                        ToastUtils.showWarning(getString(R.string.weixin_login_sucess));
                        SPUtils.getInstance().put(AppConstants.weixinHeadImgUrlKey, headImgurl);
                        SPUtils.getInstance().put("weixin_login_state", true);
                        SPUtils.getInstance().put("WEIXIN_SING_OUT_TAG", "WEIXIN_SING_OUT_TAG");
                        Glide.with(PurchaseVipActivity.this).load(headImgurl).into(userIcon);
                        Analytics.logEvent(PurchaseVipActivity.this, "3001002");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 60001005:
                    // Decodes the image bytes from the message; a null array shows a warning
                    // instead.
                    byte[] bmpByte = bundle.getByteArray("imgdata");
                    if (bmpByte != null) {
                        BitmapFactory.decodeByteArray(bmpByte, 0, bmpByte.length);
                    } else {
                        ToastUtils.showWarning("头像图片获取失败");
                    }
                    break;
            }
        }
    }

    /**
     * Empty type used only as loadUserInfo's optional callback argument.
     */
    interface UserInfoCallback {
    }
}

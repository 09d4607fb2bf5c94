/*
 * Runs the membership purchase screen: it loads recharge items and payment methods from the
 * server, lets the user pick one of each, and creates an order that is paid through the Alipay
 * SDK, the WeChat SDK, or the union-pay flow in PayUtils. A discount popup offers the yearly item
 * with a countdown whose stop time is kept in ConfigPrefs, and two Timers drive it by posting
 * ticks to main-thread Handlers. Alipay results come back through alipayHandler, while WeChat
 * login and payment results are read from stored flags in onResume and then cleared. A WeChat
 * login runs as a chain of HTTP replies posted to WxLoginHandler, where each message's what
 * selects the next step. A header video is cached under an MD5-based file name and is paused or
 * resumed as the page scrolls.
 */
package com.tordabex.home;

import com.alibaba.fastjson.JSON;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.AuthTask;
import com.tordabex.pay.AlipayResult;
import com.tordabex.bean.AliPayBean;
import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.UserBean;
import com.tordabex.tools.ActivityTracker;
import com.tordabex.common.Analytics;
import com.tordabex.utils.DataUtils;
import com.tordabex.util.ToastUtils;
import com.tordabex.common.AppConfig;
import com.tordabex.core.BaseActivity;
import com.tordabex.core.net.HttpCallbackWrapper;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.network.HttpClient2;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.ClipboardUtils;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.DensityUtil;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.Utils.PayUtils;
import com.tordabex.home.Utils.SpecialVideoManager;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.View.NestedScrollViewExt;
import com.tordabex.home.View.ext.widget.animate.ItemScaleRecyclerview;
import com.tordabex.home.adapter.MemberEvalutionAdapter;
import com.tordabex.home.adapter.NewPayModeAdapter;
import com.tordabex.home.adapter.NewPayModeDialogAdapter;
import com.tordabex.home.adapter.ProGuardContentAdapter;
import com.tordabex.home.adapter.RechargeAdapter;
import com.tordabex.home.bean.PayModeBean;
import com.tordabex.home.bean.PaymentBean;
import com.tordabex.home.bean.ProGuardContentBean;
import com.tordabex.home.bean.RechargeItemBean;
import com.tordabex.home.dialog.CourseDialog;
import com.tordabex.home.dialog.LoginDialog;
import com.tordabex.home.dialog.PurchaseFailDialog;
import com.tordabex.home.wechat.WxConstants;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.loadodo.tkhelper.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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

public class RechargeActivity extends BaseActivity implements NestedScrollViewExt.ScrollCallback {

    private final String tag = RechargeActivity.class.getSimpleName();
    private View loadingView;
    private TextView accountUserIdView;
    private View buyVipEnterView;
    private TextView timeLimitView;


    /**
     * Taken from AppConfig in onCreate before initViews runs; its flags decide whether WeChat
     * login is required before paying, the countdown length, whether the discount popup may open,
     * the free-trial entry and the purchase-fail dialog.
     */
    private ConfigBean config;
    private RechargeAdapter rechargeAdapter;
    private ProGuardContentAdapter proGuardAdapter;
    private MemberEvalutionAdapter evaluationAdapter;
    /**
     * Ticks once a second from startCountdown; it is replaced, never reused, and onDestroy cancels
     * the current one.
     */
    private Timer countdownTimer;
    /**
     * Ticks every 10 ms to animate the two hundredths digits; startMsCounter replaces it on each
     * 1..99 cycle.
     */
    private Timer msTimer;
    /**
     * Seconds left until the stored stop time; CountdownTask decrements it on the Timer thread and
     * countdownHandler reads it on the main thread to draw the digits.
     */
    private long countdownSeconds;
    /**
     * Runs from 1 to 99 and is reset to 1 by msHandler, so the hundredths display keeps cycling
     * for as long as the countdown is shown.
     */
    private long msCounter = 1;
    /**
     * Recreated by each startCountdown before its Timer is scheduled, so it is never null while
     * countdownTimer is; onDestroy relies on this when it clears the queue.
     */
    private Handler countdownHandler;
    private Handler msHandler;


    private RoundedImageView userIconView;
    private TextView hourLeftView;
    private TextView hourRightView;
    private TextView minLeftView;
    private TextView minRightView;
    private TextView secLeftView;
    private TextView secRightView;
    private TextView msLeftView;
    private TextView msRightView;
    private TextView timeLimitTitleView;
    private TextView dialogCostSymbolView;
    private TextView dialogPriceView;
    private TextView costSymbolView;
    private TextView discountPriceView;
    private TextView freeEntryView;
    private TextView brandVipTitleView;

    private ActionBarCommon actionBar;
    private ItemScaleRecyclerview rechargeRecycler;
    private RecyclerView evaluationRecycler;
    private RecyclerView privilegeRecycler;
    private RecyclerView payModeRecycler, dialogPayModeRecycler;
    private ImageView payButton, immediateOpenButton, buyVipDialogCloseView;

    private View buyVipDialogView;

    private NewPayModeAdapter payModeAdapter;

    private NewPayModeDialogAdapter dialogPayModeAdapter;


    /**
     * Set to the first item when the config loads and on each tap in the list; the pay button does
     * nothing while it is null, and NORMAL orders send its id.
     */
    private RechargeItemBean selectedRechargeItem;


    /**
     * Replaced in requestPayOrder by the entry at selectedPayIndex in a freshly fetched list, so
     * the order uses the server's current payment object rather than the one that was tapped.
     */
    private PayModeBean selectedPayMode;

    /**
     * Index shared by both pay-mode lists; it stays valid only while the two lists keep the same
     * order and length, as loadRechargeConfig sets them from one payment list.
     */
    private int selectedPayIndex;

    private IWXAPI wxApi;

    private String wxPayInfo;

    private List<ProGuardContentBean> proGuardContents = new ArrayList<>();


    /**
     * Order string from the AliPayBean body; createOrder sets it just before payWithAlipay, whose
     * background thread reads it.
     */
    protected String alipayOrder;

    /**
     * Receives what 1 from the Alipay worker thread, with the result map from authV2 as obj, so
     * that dialogs and finish() run on the main thread. Only result code "9000" counts as success;
     * any other code, including a user cancel, goes to onPayFailed.
     */
    @SuppressLint("HandlerLeak")
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    AlipayResult alipayResult = new AlipayResult((Map<String, String>) msg.obj);
                    alipayResult.parseResult();
                    String resultStatus = alipayResult.getResultCode();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showMessageRes(R.string.recharge_success);
                        RechargeActivity.this.onPaySuccess();
                        EventLogger.reportTalkingDataEvent(RechargeActivity.this, "302006", "支付宝支付成功");
                    } else {
                        RechargeActivity.this.onPayFailed();
                        EventLogger.reportTalkingDataEvent(RechargeActivity.this, "302007", "支付宝支付失败");
                    }
                    break;
            }
        }
    };
    /**
     * Created in onCreate; requestWxJson is called only from resume-time flows, so it exists
     * before any reply is posted to it.
     */
    private WxLoginHandler wxLoginHandler;
    private FrameLayout videoContainer;
    private ImageView videoBackView;
    private View downloadLoadingView;
    private VideoView videoView;
    /**
     * True when the video was paused by scrolling, by onStop or by destroy; onScrolled uses it to
     * restart playback once the video is back in view.
     */
    private boolean pausedByScroll;
    private NestedScrollViewExt scrollView;
    private View paddingView;
    /**
     * First yearly item found by refreshDiscount; the popup price, the banner discount and
     * DISCOUNT orders all use it, and the open button does nothing while it is null.
     */
    private RechargeItemBean discountRechargeItem = null;
    /**
     * Either "NORMAL" or "DISCOUNT"; the two buy buttons set it before ordering, and createOrder
     * and createUnionPayOrder use it to choose which item id to send.
     */
    private String rechargeMode = "NORMAL";
    /**
     * Shared by onBackPressed and showDiscountOrExit: the first exit attempt opens the discount
     * popup, and the second one actually finishes.
     */
    private boolean discountPopupShown = false;

    /**
     * Steps of the WeChat OAuth chain, each started by requestWxJson with the next what value: the
     * token reply leads to token validation, a failed validation leads to a refresh, and both
     * success paths end with fetching user info. Any missing JSON key throws JSONException, which
     * is only printed, so the chain stops silently at that step.
     */
    private class WxLoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //access_token获得返回结果
                case 60001001:
                    Bundle data = msg.getData();
                    String result = data.getString("result");
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);

                        // These four fields outlive the message so that later cases can build
                        // their URLs from them; case 60001003 overwrites them with refreshed
                        // values.
                        accessToken = jsonObject.getString("access_token");
                        openId = jsonObject.getString("openid");
                        refreshToken = jsonObject.getString("refresh_token");
                        scope = jsonObject.getString("scope");
                        String authUrl = String.format("https://api.weixin.qq.com/sns/auth?access_token=%s&openid=%s", accessToken, openId);
                        requestWxJson(60001002, authUrl);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                //微信 access token验证
                case 60001002:
                    data = msg.getData();
                    result = data.getString("result");

                    try {
                        jsonObject = new JSONObject(result);

                        // A nonzero errcode means the token did not validate, so the chain falls
                        // back to the refresh-token request instead of giving up.
                        int errorCode = jsonObject.getInt("errcode");

                        if (errorCode == 0) {
                            String userInfoUrl = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken, openId);
                            requestWxJson(60001004, userInfoUrl);
                        } else {
                            //refresh token
                            String refreshUrl = String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s", WxConstants.appId, refreshToken);
                            requestWxJson(60001003, refreshUrl);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                //微信 refresh token返回
                case 60001003:
                    data = msg.getData();
                    result = data.getString("result");
                    try {
                        jsonObject = new JSONObject(result);
                        openId = jsonObject.getString("openid");
                        accessToken = jsonObject.getString("access_token");
                        refreshToken = jsonObject.getString("refresh_token");
                        scope = jsonObject.getString("scope");

                        String userInfoUrl = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken, openId);
                        requestWxJson(60001004, userInfoUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                //微信用户信息返回
                case 60001004:
                    data = msg.getData();
                    result = data.getString("result");
                    try {
                        jsonObject = new JSONObject(result);
                        String headerImgUrl = jsonObject.getString("headimgurl");

                        ToastUtils.showMessage(getString(R.string.weixin_login_sucess));
                        // The stored head image URL is what loadUserIcon shows on later resumes,
                        // and the login-state flag lets both buy buttons skip the login dialog
                        // from now on.
                        SPUtils.getInstance().put(AppConstants.weixinHeadImgUrlKey, headerImgUrl);
                        SPUtils.getInstance().put("weixin_login_state", true);
                        SPUtils.getInstance().put("WEIXIN_SING_OUT_TAG", "WEIXIN_SING_OUT_TAG");

                        Glide.with(RechargeActivity.this).load(headerImgUrl).into(userIconView);
                        Analytics.logEvent(RechargeActivity.this, "3001002");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 60001005:
                    data = msg.getData();
                    // A null byte array leads only to a toast; a non-null one is decoded and the
                    // Bitmap is not kept.
                    byte[] imgData = data.getByteArray("imgdata");
                    if (null != imgData) {
                        BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
                    } else {
                        ToastUtils.showMessage("头像图片获取失败");
                    }
                    break;

                default:
                    break;
            }

        }
    }


    /**
     * Shared between WxLoginHandler cases and written only there.
     */
    private String accessToken;
    private String openId;
    private String refreshToken;
    private String scope;

    /**
     * Starts NewRechargeActivity, not this class, for result with request code 1001 and no extras.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, NewRechargeActivity.class);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Same as launch but adds the int extra ENTRY_MODE.
     */
    public static void launchWithEntryMode(Activity activity, int entryMode) {
        Intent intent = new Intent(activity, NewRechargeActivity.class);
        intent.putExtra("ENTRY_MODE", entryMode);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * 阿里支付
     */
    private void payWithAlipay() {

        // authV2 blocks until the Alipay flow ends, so it runs on a new thread, and the result map
        // is handed to alipayHandler as what 1 for main-thread handling.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                AuthTask authTask = new AuthTask(RechargeActivity.this);
                Map<String, String> result = authTask.authV2(alipayOrder, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                alipayHandler.sendMessage(msg);
            }
        };

        new Thread(payRunnable).start();
    }

    /**
     * 微信支付
     */
    private void payWithWeChat(String wxPayInfo) {
        wxApi.registerApp(WxConstants.appId);

        boolean isInstall = wxApi.isWXAppInstalled();
        if (!isInstall) {
            ToastUtils.showMessage("当前设备未安装微信，请更换其他支付方式");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(wxPayInfo);

            PayReq request = new PayReq();
            request.appId = WxConstants.appId;
            request.partnerId = jsonObject.getString("partnerid");
            request.prepayId = jsonObject.getString("prepayid");
            request.nonceStr = jsonObject.getString("noncestr");
            request.timeStamp = jsonObject.getString("timestamp");
            request.packageValue = jsonObject.getString("package");
            request.sign = jsonObject.getString("sign");
            wxApi.sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Insets only adapter position 0 by 16 design pixels (converted by DensityUtil), so the
     * horizontal recharge list starts indented while later items keep their own spacing.
     */
    public class FirstItemMarginDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = DensityUtil.designPxToPx(parent.getContext(), 16);
            }
        }
    }

    /**
     * true gives a solid bar with the center title, used when the video is missing or scrolled
     * away; false gives an empty, transparent bar that lets the video show through.
     */
    private void setTitleBarStyle(boolean darkMode) {
        if (darkMode) {
            actionBar.getTitleTextView().setText(getResources().getString(R.string.vip_center));
            actionBar.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_3f3c47_to_323140_top));
        } else {
            actionBar.getTitleTextView().setText("");
            actionBar.setBackground(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: config must be set before initViews checks the free-trial flag, and
        // the reply to loadRechargeConfig fills payModeAdapter and dialogPayModeAdapter, which the
        // two init calls after it create.
        super.onCreate(savedInstanceState);
        ActivityTracker.register(this);

        setContentView(R.layout.activity_recharge);
        wxApi = WXAPIFactory.createWXAPI(this, WxConstants.appId);
        config = AppConfig.getConfig();
        initViews();
        initRechargeList();
        initProGuardContents();
        initEvaluationList();
        loadRechargeConfig();
        initPayModes();
        initDialogPayModes();

        wxLoginHandler = new WxLoginHandler();
        Analytics.logEvent(this, "3001009");
        EventLogger.reportTalkingDataEvent(this, "302001", "会员页访问事件");
        EventLogger.reportTalkingDataEvent(this, "2217001", "进入会员中心");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.unregister(this);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownHandler.removeCallbacksAndMessages(null);
        }
        if (msTimer != null) {
            msTimer.cancel();
            msHandler.removeCallbacksAndMessages(null);
        }
        if (videoView != null) {
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnInfoListener(null);
            videoView.setOnErrorListener(null);
            videoView.stopPlayback();
            pausedByScroll = true;
        }
        HttpClient2.cancelByTag("tag_download");
    }

    private void initViews() {
        rechargeRecycler = findViewById(R.id.pay_recharge_view);

        // Guards against adding a second FirstItemMarginDecoration, which would double the first
        // item's inset.
        if (rechargeRecycler.getItemDecorationCount() <= 0) {
            rechargeRecycler.addItemDecoration(new FirstItemMarginDecoration());
        }
        privilegeRecycler = findViewById(R.id.privilege_list_recycler);
        evaluationRecycler = findViewById(R.id.eavlution_list_recycler);
        payModeRecycler = findViewById(R.id.pay_mode);
        payButton = findViewById(R.id.pay_btn);
        accountUserIdView = findViewById(R.id.account_user_id);
        loadingView = findViewById(R.id.loading);
        downloadLoadingView = findViewById(R.id.download_loading);
        userIconView = findViewById(R.id.user_icon);

        buyVipDialogView = findViewById(R.id.buy_vip_dialog_view);
        hourLeftView = findViewById(R.id.hour_left_dialog);
        hourRightView = findViewById(R.id.hour_right_dialog);
        minLeftView = findViewById(R.id.min_left_dialog);
        minRightView = findViewById(R.id.min_right_dialog);
        secLeftView = findViewById(R.id.sec_left_dialog);
        secRightView = findViewById(R.id.sec_right_dialog);
        timeLimitTitleView = findViewById(R.id.time_limit_title_dialog);
        dialogPayModeRecycler = findViewById(R.id.pay_mode_dialog_recycle);
        timeLimitView = findViewById(R.id.time_limit_tv);
        buyVipEnterView = findViewById(R.id.buy_vip_enter_view);
        immediateOpenButton = findViewById(R.id.immeddiately_opened_btn);
        dialogCostSymbolView = findViewById(R.id.cost_symbol_dialog);
        dialogPriceView = findViewById(R.id.tv_recharge_price_dialog);
        msLeftView = findViewById(R.id.ms_left_dialog);
        msRightView = findViewById(R.id.ms_right_dialog);
        costSymbolView = findViewById(R.id.cost_symbol);
        discountPriceView = findViewById(R.id.dPrice_tv);
        brandVipTitleView = findViewById(R.id.name_preferntail_tv);
        actionBar = findViewById(R.id.action_bar);
        freeEntryView = findViewById(R.id.free_entry_tv);
        buyVipDialogCloseView = findViewById(R.id.buy_vip_dialog_close);
        timeLimitTitleView.setText(Build.BRAND + "");
        brandVipTitleView.setText(Build.BRAND + "专属优惠");

        LinearLayout scrollContentLayout = findViewById(R.id.ll_scroll_content);
        videoContainer = findViewById(R.id.video_container);
        videoBackView = findViewById(R.id.video_back);
        scrollView = findViewById(R.id.scroll_view);
        scrollView.setCallback(this);
        paddingView = findViewById(R.id.paddingView);

        Glide.with(this).asGif().load(R.drawable.immeddiately_opened_icon).into(immediateOpenButton);
        // The free-trial entry appears only when the config flag is 1 and TkConfigUtils reports a
        // VIP status other than 1; a null config hides it.
        if (config != null && config.getFreeTrialEntry() == 1 && TkConfigUtils.getVipStatus() != 1) {
            freeEntryView.setVisibility(View.VISIBLE);
        } else {
            freeEntryView.setVisibility(View.GONE);
        }

        initClickListeners();

        // View.post defers loadVideo until after the view is attached, so the layout params and
        // actionBar height it depends on are in place.
        actionBar.post(new Runnable() {
            @Override
            public void run() {
                loadVideo();
            }
        });
    }

    private String toFileUrl(String path) {
        return TextUtils.isEmpty(path) ? path : path.startsWith("file://") ? path : "file://" + path;
    }

    /**
     * Remote http or https paths are swapped for a proxy URL from SpecialVideoManager's player,
     * while file URLs are played directly. The completion listener restarts playback so the clip
     * loops, and the error listener returns true so VideoView treats errors as handled and shows
     * no error dialog of its own.
     */
    private VideoView createVideoView(String path) {
        VideoView videoView = new VideoView(getActivity());

        if (path.toLowerCase().startsWith("http://") || path.toLowerCase().startsWith("https://")) {
            path = SpecialVideoManager.getInstance().getPlayer(this).getProxyUrl(path);
        }

        Log.e("RechargeActivity", "ready play videoPath:" + path);
        // 循环播放
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                return false;
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return true;
            }
        });
        videoView.setVideoPath(path);
        videoView.start();

        return videoView;
    }

    /**
     * Both buy buttons share one rule: if config requires WeChat login (getWeixinLogin() == 1) and
     * no login has been stored, the login dialog opens instead of an order. Either way,
     * rechargeMode is set first, so a later requestPayOrder knows which item to buy.
     */
    private void initClickListeners() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedRechargeItem != null) {
                    rechargeMode = "NORMAL";
                    if (config.getWeixinLogin() == 1 && !SPUtils.getInstance().getBoolean("weixin_login_state", false)) {
                        loginWithWeChat();
                    } else {
                        requestPayOrder();
                    }
                    EventLogger.reportTalkingDataEvent(RechargeActivity.this, "302003", "点击立即支付");
                }
            }
        });
        immediateOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (discountRechargeItem != null) {
                    rechargeMode = "DISCOUNT";
                    if (config.getWeixinLogin() == 1 && !SPUtils.getInstance().getBoolean("weixin_login_state", false)) {
                        loginWithWeChat();
                    } else {
                        requestPayOrder();
                    }
                    buyVipDialogView.setVisibility(View.GONE);
                    EventLogger.reportTalkingDataEvent(getActivity(), "2217003", "折扣弹窗-开通");
                    EventLogger.reportTalkingDataEvent(RechargeActivity.this, "302002", "点击优惠弹窗的立即开通");
                }
            }
        });
        buyVipEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the popup only when it is hidden, so the appearance event is reported once
                // per opening.
                if (buyVipDialogView.getVisibility() == View.GONE) {
                    buyVipDialogView.setVisibility(View.VISIBLE);
                    EventLogger.reportTalkingDataEvent(getActivity(), "2217002", "折扣弹窗-出现");
                }
            }
        });
        actionBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDiscountOrExit();
            }
        });
        freeEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestFreeTrial();
            }
        });
        buyVipDialogCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyVipDialogView.setVisibility(View.GONE);
                EventLogger.reportTalkingDataEvent(getActivity(), "2217004", "折扣弹窗-关闭");
            }
        });
        videoBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscountOrExit();
            }
        });
    }

    /**
     * Looks for the first yearly item and fills the popup and banner prices from it, then works
     * out the countdown from the stop time (in epoch seconds) stored under COUNT_DOUN_TIME. With
     * nothing stored and a countdown length of 3600, for example, a random 0..29 is subtracted: a
     * draw of 12 stores now+3588. A stop time still in the future is resumed. An expired one is
     * cleared and the method calls itself once, which then takes the first branch and starts a
     * fresh countdown. The popup opens only when the config allows it and autoPopup is true;
     * otherwise it is hidden.
     */
    private void refreshDiscount(boolean autoPopup) {
        for (RechargeItemBean bean : rechargeAdapter.getData()) {
            if (bean.type == RechargeItemBean.TYPE_MEM_VIP_YEAR) {
                discountRechargeItem = bean;
                dialogCostSymbolView.setText(bean.getSymbol());
                dialogPriceView.setText(discountRechargeItem.getCost());
                costSymbolView.setText("-" + discountRechargeItem.getSymbol());
                discountPriceView.setText(discountRechargeItem.getdPrice());
                break;
            }
        }
        if (discountRechargeItem == null) {
            return;
        }
        // Saved in preferences so the same deadline carries across visits instead of restarting
        // each time the screen opens.
        long cacheTime = ConfigPrefs.getLong(this, "COUNT_DOUN_TIME");
        if (cacheTime == 0 && config.getCountdownTime() > 0) {
            Random random = new Random();
            long cdTime = System.currentTimeMillis() / 1000 + (config.getCountdownTime() - random.nextInt(30));
            ConfigPrefs.putLong2(this, "COUNT_DOUN_TIME", cdTime);
            startCountdown(cdTime);
        } else if (cacheTime > 1 && cacheTime > System.currentTimeMillis() / 1000) {
            startCountdown(cacheTime);
        } else {
            ConfigPrefs.putLong2(this, "COUNT_DOUN_TIME", 0);
            // 没有倒计时时长时不再重新开始
            if (config.getCountdownTime() > 0) {
                refreshDiscount(true);
            }
        }

        //跳出优惠弹窗
        if (config.isVipDisVisible() && autoPopup) {
            buyVipDialogView.setVisibility(View.VISIBLE);
            EventLogger.reportTalkingDataEvent(getActivity(), "2217002", "折扣弹窗-出现");
        } else {
            buyVipDialogView.setVisibility(View.GONE);
        }
    }

    private void startCountdown(long stopTime) {
        //页面销毁后(如充值配置晚到)不再开始计时, 计时器只在onDestroy里取消
        if (isDestroyed()) {
            return;
        }
        // For example, a stop time 3588 s ahead gives countdownSeconds 3588, which the case 1
        // arithmetic splits into hours 0,0, minutes 5,9 and seconds 4,8, shown as "00:59:48".
        countdownSeconds = stopTime - System.currentTimeMillis() / 1000;
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        long hourLeft = countdownSeconds / 3600 / 10;
                        long hourRight = countdownSeconds / 3600 % 10;
                        long minLeft = countdownSeconds % 3600 / 60 / 10;
                        long minRight = countdownSeconds % 3600 / 60 % 10;
                        long secLeft = countdownSeconds % 3600 % 60 / 10;
                        long secRight = countdownSeconds % 3600 % 60 % 10;

                        hourLeftView.setText(hourLeft + "");
                        hourRightView.setText(hourRight + "");
                        minLeftView.setText(minLeft + "");
                        minRightView.setText(minRight + "");
                        secLeftView.setText(secLeft + "");
                        secRightView.setText(secRight + "");
                        timeLimitView.setText("限时 " + hourLeft + hourRight + ":" + minLeft + minRight + ":" + secLeft + secRight);
                        break;
                    // Sent by CountdownTask when time runs out. It clears the stored stop time so
                    // refreshDiscount starts a new countdown, and the popup is forced open only if
                    // it was already open.
                    case 2:
                        ConfigPrefs.putLong2(RechargeActivity.this, "COUNT_DOUN_TIME", 0);
                        refreshDiscount(buyVipDialogView.getVisibility() == View.VISIBLE);
                        break;
                }
            }
        };
        // Cancels any earlier timer so that only one task decrements the shared countdownSeconds.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        // A delay of 0 draws the first digits at once instead of after one second.
        countdownTimer.schedule(new CountdownTask(), 0, 1000);
        startMsCounter();
    }


    /**
     * Fetches the payment config again before each order and takes the payment method at
     * selectedPayIndex from that fresh list. An empty body or an empty recharge-item list ends the
     * flow silently, and errors show the server message or a fallback toast.
     */
    private void requestPayOrder() {
        HttpClient.post("https://api.service.example/tkhelper/config/getpayment", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response == null || TextUtils.isEmpty(response.getData())) {
                    return;
                }
                PaymentBean paymentBean = JSON.parseObject(response.getData(), PaymentBean.class);
                if (paymentBean.getRechargeItem() == null || paymentBean.getRechargeItem().size() <= 0) {
                    return;
                }
                selectedPayMode = paymentBean.getPaymentList().get(selectedPayIndex);
                createOrder();
            }

            @Override
            public void onError(int statusCode, String error) {
                ToastUtils.showMessage(TextUtils.isEmpty(error) ? "服务器异常" : error);
            }
        }));
    }

    /**
     * Any successful reply counts as a granted trial: it shows a toast and closes the screen.
     */
    private void requestFreeTrial() {
        HttpClient.get("https://api.service.example/tkhelper/user/adfreeTrial", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                ToastUtils.showMessage("您已获得试用时间，请前往试用");
                finish();
            }

            @Override
            public void onError(int statusCode, String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.showError(error);
                } else {
                    ToastUtils.showMessageRes(R.string.error_server);
                }
            }
        }));
    }

    /**
     * The video counts as visible while the scroll offset has not yet passed its height minus the
     * title bar. Before layout, the height falls back to 16:9 of the screen width; for example, a
     * width of 1080 gives 607 px, and with a 150 px bar the video stays visible up to scrollY 457.
     */
    private boolean isVideoVisible() {
        if (scrollView != null && videoContainer != null && videoContainer.getVisibility() == View.VISIBLE) {
            int videoHeight = videoContainer.getHeight() > 0 ? videoContainer.getHeight() : (int) (9 * 1.0f * DensityUtil.getScreenWidth(getActivity()) / 16);
            return scrollView.getScrollY() <= videoHeight - getTitleBarHeight();
        }
        return false;
    }

    private boolean playCachedVideo = false;

    /**
     * Invalid URLs show the placeholder. When playCachedVideo is true the URL is streamed
     * directly; otherwise prepareVideo takes the cache-and-download route.
     */
    private void loadVideo() {
        String videoPath = AppConfig.getConfig().getPurVideoUrl();

        if (SpecialVideoManager.getInstance().isValidUrl(videoPath)) {
            if (playCachedVideo) {
                playVideo(videoPath);
            } else {
                prepareVideo(videoPath);
            }
        } else {
            showPlaceholder();
        }
    }

    /**
     * Swaps the video area for the padding view, hides the download spinner and switches to the
     * solid title bar, since there is no video behind it.
     */
    private void showPlaceholder() {
        paddingView.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.GONE);
        hideDownloadLoading();
        setTitleBarStyle(true);
    }

    /**
     * The file name is the URL's MD5 hex plus ".mp4", so the same URL always maps to the same
     * file. The name is joined to the cache directory string directly, so that string must end
     * with a separator.
     */
    private File getVideoFile(String videoUrl) {
        String filename = md5Hex(videoUrl) + ".mp4";
        String basePath = ClipboardUtils.getVideoCacheDir(getActivity());
        return new File(basePath + filename);
    }

    /**
     * Hashes data.getBytes() in the platform default charset and returns 32 lowercase hex
     * characters. A missing MD5 provider becomes an IllegalStateException.
     */
    public static String md5Hex(String data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(data.getBytes());
            return bytesToHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "%02x" on each Byte yields two lowercase digits, with negative values taken as unsigned: 10
     * gives "0a" and -1 gives "ff".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            md5str.append(String.format("%02x", bytes[i]));
        }

        return md5str.toString();
    }

    /**
     * Sets the container height to 16:9 of the screen width and inserts the new VideoView at index
     * 0, so the container's other children stay drawn above it. Each call adds another VideoView
     * and replaces the videoView field.
     */
    private void playVideo(String video) {
        Log.e(tag, "showPlayVideoRecharge:" + video);

        if (TextUtils.isEmpty(video)) {
            return;
        }

        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        lp.height = (int) (9 * 1.0f * DensityUtil.getScreenWidth(getActivity()) / 16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        videoView = createVideoView(video);
        videoContainer.addView(videoView, 0, params);
        videoContainer.setVisibility(View.VISIBLE);
        paddingView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        hideDownloadLoading();
        setTitleBarStyle(false);
    }

    /**
     * If this URL's file is cached, it plays at once. Otherwise the last played URL's cached file,
     * if it still exists, plays while the new one downloads; with no earlier URL, only the
     * download spinner shows. The download always goes to a ".temp" file and is renamed on
     * success.
     */
    private void prepareVideo(final String videoUrl) {

        if (TextUtils.isEmpty(videoUrl)) {
            showPlaceholder();
            return;
        }

        final File curFile = getVideoFile(videoUrl);

        if (curFile.exists()) {
            Log.e(tag, "cur file exit and play");
            // Records which URL is playing; a non-empty value tells the download callback that
            // something has already been shown.
            SPUtils.getInstance().put("pref_key_play_http_url", videoUrl);
            playVideo(toFileUrl(curFile.getAbsolutePath()));
        } else {
            String preUrl = SPUtils.getInstance().getString("pref_key_play_http_url", "");
            if (!TextUtils.isEmpty(preUrl)) {
                File preFile = getVideoFile(preUrl);
                if (preFile.exists()) {
                    Log.e(tag, "preFile exits and play");
                    SPUtils.getInstance().put("pref_key_play_http_url", preUrl);
                    playVideo(toFileUrl(preFile.getAbsolutePath()));
                } else {
                    Log.e(tag, "preFile not exits");
                }
            } else {
                Log.e(tag, "showPreDownloadLoading");
                showDownloadLoading();
            }

            String tempName = md5Hex(videoUrl) + ".temp";
            String basePath = ClipboardUtils.getVideoCacheDir(getActivity());
            File tmpFile = new File(basePath + tempName);
            // Marks the temp file for deletion only when the VM exits normally.
            tmpFile.deleteOnExit();

            Log.e(tag, "ready prepare for download video:" + videoUrl);

            Request downloadRequest = OkGo.get(videoUrl);
            // The same tag onDestroy cancels, so a download does not outlive the screen.
            downloadRequest.tag("tag_download");
            downloadRequest.execute(new FileCallback(basePath, tempName) {
                        @Override
                        public void onError(Response<File> response) {
                            super.onError(response);
                            if (response != null && response.body() != null) {
                                Log.e(RechargeActivity.this.tag, "temp file error:" + response.body().getAbsolutePath());
                            } else {
                                Log.e(RechargeActivity.this.tag, "temp file error: no response");
                            }
                            hideDownloadLoading();
                        }

                        @Override
                        public void onStart(Request<File, ? extends Request> request) {
                            super.onStart(request);
                            Log.e(RechargeActivity.this.tag, "onStart download video:" + videoUrl);
                        }

                        @Override
                        public void onSuccess(Response<File> response) {
                            if (response == null || response.body() == null) {
                                return;
                            }

                            File source = new File(response.body().getAbsolutePath());
                            // Renaming only after a complete download keeps partial data out of
                            // the ".mp4" name, so the exists() check in prepareVideo sees only
                            // finished files.
                            boolean rename = source.renameTo(curFile);
                            Log.e(RechargeActivity.this.tag, "download video success:" + response.body().getAbsolutePath() + " rename:" + rename);
                            // Plays the fresh file only when no URL has been recorded yet, that is
                            // on a first-ever download; otherwise it only refreshes the cache for
                            // the next visit and avoids adding a second VideoView.
                            if (TextUtils.isEmpty(SPUtils.getInstance().getString("pref_key_play_http_url", ""))) {
                                if (rename) {
                                    SPUtils.getInstance().put("pref_key_play_http_url", videoUrl);
                                    playVideo(toFileUrl(curFile.getAbsolutePath()));
                                }
                            }
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                            super.downloadProgress(progress);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        }

    }

    private void showDownloadLoading() {
        downloadLoadingView.setVisibility(View.VISIBLE);
    }

    private void hideDownloadLoading() {
        downloadLoadingView.setVisibility(View.GONE);
    }

    /**
     * Uses the same threshold as isVideoVisible. Past it, the bar turns solid and playback pauses
     * with pausedByScroll set; back within it, the bar turns transparent and playback resumes if
     * it was paused or is not playing. It runs on every scroll event, so both branches must be
     * cheap to repeat.
     */
    @Override
    public void onScrolled(int scrollX, int scrollY) {
        if (videoContainer == null || videoContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        int videoHeight = videoContainer.getHeight() > 0 ? videoContainer.getHeight() : (int) (9 * 1.0f * DensityUtil.getScreenWidth(getActivity()) / 16);

        if (scrollY > videoHeight - getTitleBarHeight()) {
            setTitleBarStyle(true);
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
                pausedByScroll = true;
            }
        } else {
            setTitleBarStyle(false);
            Log.e(tag, "onScroll resume play:" + pausedByScroll);
            if (videoView != null && (pausedByScroll || !videoView.isPlaying())) {
                videoView.start();
                pausedByScroll = false;
            }
        }

    }

    /**
     * Falls back to the default dimension until the action bar has been measured and reports a
     * height above 0.
     */
    private int getTitleBarHeight() {
        int height = getResources().getDimensionPixelSize(R.dimen.title_bar_height_def);
        if (actionBar != null && actionBar.getHeight() > 0) {
            height = actionBar.getHeight();
        }
        return height;
    }

    /**
     * For non-SDK payment types, it checks whether the needed app is installed by looking at the
     * payment name, then posts the same params as createOrder. The reply goes to PayUtils, which
     * shows an Alipay QR code or launches a WeChat mini program, depending on the name.
     */
    private void createUnionPayOrder() {
        if (!wxApi.isWXAppInstalled() && selectedPayMode.getPaymentName().contains("微信")) {
            ToastUtils.showMessage("当前设备未安装微信");
            return;
        } else if (!PayUtils.AlipayWebDialog.isAlipayInstalled(this) && selectedPayMode.getPaymentName().contains("支付宝")) {
            ToastUtils.showMessage("当前设备未安装支付宝");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("paymentId", selectedPayMode.getId());
        // Any rechargeMode other than the two known values sends the order without a
        // rechargeItemId.
        if (rechargeMode.equals("NORMAL")) {
            params.put("rechargeItemId", selectedRechargeItem.getId());
        } else if (rechargeMode.equals("DISCOUNT")) {
            params.put("rechargeItemId", discountRechargeItem.getId());
        }
        params.put("paymentCode", selectedPayMode.getPaymentCode());

        loadingView.setVisibility(View.VISIBLE);
        HttpClient.post("https://api.service.example/tkhelper/order/unionpaycreateorder",
                JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        loadingView.setVisibility(View.GONE);
                        if (DataUtils.isNotEmpty(response.getData())) {
                            if (selectedPayMode.getPaymentName().contains("支付宝")) {
                                PayUtils.showAlipayQr(response, RechargeActivity.this);
                            } else {
                                PayUtils.launchWxMiniProgram(wxApi, response);
                            }
                        }
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        loadingView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(error)) {
                            ToastUtils.showError(error);
                        } else {
                            ToastUtils.showMessageRes(R.string.error_server);
                        }
                    }
                }));
    }

    /**
     * Only payment type 1 is paid directly through the SDKs; every other type goes to
     * createUnionPayOrder. For Alipay, the reply's body field is the order string; for WeChat, the
     * whole reply is the PayReq JSON. The loading view is hidden on both success and error.
     */
    private void createOrder() {
        if (selectedPayMode.getPaymentType() != 1) {
            createUnionPayOrder();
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
        HttpClient.post("https://api.service.example/tkhelper/order/createorder", JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                loadingView.setVisibility(View.GONE);
                if (DataUtils.isNotEmpty(response.getData())) {
                    if (selectedPayMode.getPaymentName().contains("支付宝")) {
                        AliPayBean payBean = JSON.parseObject(response.getData(), AliPayBean.class);
                        alipayOrder = payBean.getBody();
                        payWithAlipay();
                    } else {
                        wxPayInfo = response.getData();
                        payWithWeChat(wxPayInfo);
                    }
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                loadingView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.showError(error);
                } else {
                    ToastUtils.showMessageRes(R.string.error_server);
                }
            }
        }));

    }

    /**
     * Used by the back icon and the video back view: the first use opens the popup, and any later
     * use finishes, with no cancel event reported, unlike onBackPressed.
     */
    private void showDiscountOrExit() {
        if (!discountPopupShown) {
            discountPopupShown = true;
            buyVipDialogView.setVisibility(View.VISIBLE);
            EventLogger.reportTalkingDataEvent(getActivity(), "2217002", "折扣弹窗-出现");
        } else {
            finish();
        }
    }

    /**
     * Shows the discount entry only when the popup is allowed and the item at position is the
     * yearly type; position must be a valid index into the adapter data.
     */
    private void updateVipEntry(int position) {
        if (config.isVipDisVisible() && rechargeAdapter.getData().get(position).getType() == RechargeItemBean.TYPE_MEM_VIP_YEAR) {
            buyVipEnterView.setVisibility(View.VISIBLE);
        } else {
            buyVipEnterView.setVisibility(View.GONE);
        }
    }

    /**
     * The tap listener keeps exactly one item selected, updates selectedRechargeItem and the
     * scaled position, and refreshes the whole list, since the old selection's row changes too.
     */
    private void initRechargeList() {
        rechargeAdapter = new RechargeAdapter(R.layout.recharge_item);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rechargeRecycler.setLayoutManager(llm);
        rechargeRecycler.setAdapter(rechargeAdapter);
        rechargeAdapter.setListener(position -> {
            updateVipEntry(position);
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
     * Runs on the Timer thread and posts a draw for every second. Starting from 3, for example, it
     * shows 3, 2 and 1, and on the tick that shows 1 it also posts what 2 and cancels itself. A
     * start value of 1 or less, as with a stop time already passed, ends on the first tick.
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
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
     * Every 10 ms it posts a draw and counts up to 99, then posts what 2 and cancels; the handler
     * resets the counter and starts a new cycle, so the hundredths digits loop endlessly. For
     * example, msCounter 57 shows "5" and "7".
     */
    class MsCounterTask extends TimerTask {
        @Override
        public void run() {
            msHandler.sendEmptyMessage(1);
            if (99 > msCounter) {
                msCounter++;
            } else {
                msHandler.sendEmptyMessage(2);
                this.cancel();
            }
        }
    }

    /**
     * Builds a new handler and Timer on each cycle, cancelling the previous timer first; onDestroy
     * clears only the newest handler and timer, which are the only live ones.
     */
    private void startMsCounter() {
        msHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        msLeftView.setText(msCounter / 10 % 10 + "");
                        msRightView.setText(msCounter % 10 + "");
                        break;
                    case 2:
                        msCounter = 1;
                        startMsCounter();
                        break;
                }
            }
        };
        if (msTimer != null) {
            msTimer.cancel();
        }
        msTimer = new Timer();
        msTimer.schedule(new MsCounterTask(), 0, 10);
    }

    /**
     * Ten fixed privilege entries laid out in a five-column grid, which gives two rows.
     */
    private void initProGuardContents() {
        proGuardContents.add(new ProGuardContentBean("免广告", R.drawable.add_pro1));
        proGuardContents.add(new ProGuardContentBean("商家支持", R.drawable.add_pro2));
        proGuardContents.add(new ProGuardContentBean("国家切换", R.drawable.add_pro3));
        proGuardContents.add(new ProGuardContentBean("区域切换", R.drawable.add_pro4));
        proGuardContents.add(new ProGuardContentBean("改变sim卡", R.drawable.add_pro5));
        proGuardContents.add(new ProGuardContentBean("去/加水印", R.drawable.add_pro6));
        proGuardContents.add(new ProGuardContentBean("自由裁剪", R.drawable.add_pro7));
        proGuardContents.add(new ProGuardContentBean("视频镜像", R.drawable.add_pro8));
        proGuardContents.add(new ProGuardContentBean("视频倒放", R.drawable.add_pro9));
        proGuardContents.add(new ProGuardContentBean("vip客服", R.drawable.add_pro10));
        proGuardAdapter = new ProGuardContentAdapter(R.layout.pro_guarad_content_item);
        GridLayoutManager glm = new GridLayoutManager(this, 5);
        privilegeRecycler.setLayoutManager(glm);
        privilegeRecycler.setAdapter(proGuardAdapter);
        if (proGuardContents != null) {
            proGuardAdapter.setNewData(proGuardContents);
        }
    }


    /**
     * 检查并清除本地保存的微信支付结果
     */
    private void checkWePayResult() {
        // 0 means nothing pending, -1 failure and 1 success. The stored value is reset to 0 in
        // both cases so a result is handled only once, and on success the reset comes before
        // onPaySuccess, which may finish the activity.
        int wePayRet = PreferenceManager.getDefaultSharedPreferences(this).getInt("wepay_result_code", 0);
        if (wePayRet == -1) {
            onPayFailed();

            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", 0).apply();
            EventLogger.reportTalkingDataEvent(this, "302005", "微信支付失败");
        } else if (wePayRet == 1) {
            //支付返回成功
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", 0).apply();
            onPaySuccess();
            EventLogger.reportTalkingDataEvent(this, "302004", "微信支付成功");
        }
    }

    /**
     * Returns RESULT_OK to the caller. A stored -1 for the first-video flag is switched to 1 along
     * with the related key. If CourseDialog should show, the activity finishes only when that
     * dialog's listener fires; otherwise it finishes at once.
     */
    private void onPaySuccess() {
        setResult(RESULT_OK);

        if (ConfigPrefs.getInt(this, "show_first_video_dialog") == -1) {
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

    private void onPayFailed() {
        // The failure dialog appears only when config is present and its flag is 1. Its retry
        // repeats requestPayOrder with the current rechargeMode and selectedPayIndex.
        if (config == null || config.getShowPurchaseFail() != 1) {
            return;
        }
        PurchaseFailDialog dialog = new PurchaseFailDialog(this);
        dialog.setRetryListener(this::requestPayOrder);
        dialog.show();
    }

    private void checkWxLoginResult() {
        // -1 shows a failure toast and 1 starts the token exchange; both reset the flag to 0 so
        // the result is acted on once. An empty auth code from MMKV ends the flow before any
        // request is made.
        int wxLoginRet = SPUtils.getInstance().getInt("WXENTRY_RESULT_CODE", 0);
        if (wxLoginRet == -1) {
            ToastUtils.showMessage("微信登录失败");
            SPUtils.getInstance().put("WXENTRY_RESULT_CODE", 0);
        } else if (wxLoginRet == 1) {
            SPUtils.getInstance().put("WXENTRY_RESULT_CODE", 0);
            MMKV mmkv = MMKV.mmkvWithID("InterProcessKV", 2);
            String code = mmkv.decodeString("wx_code_result", "");
            if (TextUtils.isEmpty(code))
                return;
            String accessUrl = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", WxConstants.appId, AppConstants.appKey, code);

            // Starts the WxLoginHandler chain at its first step, the token reply.
            requestWxJson(60001001, accessUrl);
        }
    }

    /**
     * Posts the raw reply body to wxLoginHandler under the given what; errors are ignored, so a
     * failed request just ends the chain.
     */
    private void requestWxJson(final int what, String url) {
        HttpClient.getText(url, new HttpCallbackWrapper(new HttpCallbackWrapper.StringListener() {
            @Override
            public void onSuccess(String jsonString) {
                Message msg = Message.obtain();
                msg.what = what;

                Bundle data = new Bundle();
                data.putString("result", jsonString);
                msg.setData(data);
                wxLoginHandler.sendMessage(msg);
            }

            @Override
            public void onError(int statusCode, String error) {

            }
        }));
    }

    /**
     * The WeChat choice sends a SendAuth request with scope snsapi_userinfo; its result comes back
     * through WXENTRY_RESULT_CODE, which checkWxLoginResult reads on the next resume. The pay
     * choice lets the user order without logging in.
     */
    private void loginWithWeChat() {
        LoginDialog dialog = new LoginDialog(this);
        dialog.setLoginListener(new LoginDialog.LoginListener() {
            @Override
            public void onWeChatLogin() {
                if (wxApi.isWXAppInstalled()) {
                    Analytics.logEvent(RechargeActivity.this, "3001001");
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    wxApi.sendReq(req);
                } else {
                    ToastUtils.showMessage("当前设备未安装微信或者版本过低");
                }
            }

            @Override
            public void onAccountLogin() {
                LoginActivity.start(RechargeActivity.this);
                Analytics.logEvent(RechargeActivity.this, "3001003");
            }

            @Override
            public void onPayClick() {
                if (selectedRechargeItem != null) {
                    requestPayOrder();
                    Analytics.logEvent(RechargeActivity.this, "3001005");
                }
            }
        });
        dialog.show();
    }

    /**
     * Saves the returned user and shows its id padded to five digits, so "42" becomes "00042"; the
     * id must parse as a long, or Long.parseLong throws NumberFormatException. Errors are ignored.
     */
    public void loadUserInfo(@Nullable UserInfoCallback callback) {
        HttpClient.post("https://api.service.example/tkhelper/user/info", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (DataUtils.isNotEmpty(response.getData())) {
                    UserBean userBean = JSON.parseObject(response.getData(), UserBean.class);
                    AppConfig.saveUser(userBean);
                    accountUserIdView.setText("用户ID: " + String.format("%05d", Long.parseLong(userBean.getId())));
                }
            }

            @Override
            public void onError(int statusCode, String error) {

            }
        }));
    }

    /**
     * Shows the stored WeChat head image if there is one, and the default VIP icon otherwise.
     */
    private void loadUserIcon() {
        String userIconUrl = SPUtils.getInstance().getString(AppConstants.weixinHeadImgUrlKey, "");
        if (!TextUtils.isEmpty(userIconUrl)) {
            Glide.with(this)
                    .load(userIconUrl)
                    .into(userIconView);
        } else {
            Glide.with(this)
                    .load(getDrawable(R.drawable.vip_center_icon))
                    .into(userIconView);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null && videoView.isPlaying()) {
            Log.e(tag, "onStop player stop");
            videoView.pause();
            pausedByScroll = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume refreshes the user id, handles any pending WeChat login or payment result,
        // reloads the icon and asks PayUtils about the order status, then restarts the video only
        // if it is within view.
        loadUserInfo(null);
        checkWxLoginResult();
        loadUserIcon();
        checkWePayResult();
        PayUtils.queryOrderStatus(this);

        if (videoView != null && !videoView.isPlaying() && isVideoVisible()) {
            videoView.start();
            pausedByScroll = false;
        } else if (videoView != null) {
            Log.e(tag, "onResume: isPlaying:" + videoView.isPlaying() + " isInPause:" + pausedByScroll);
        } else {
            Log.e(tag, "onResume player null");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 1001 need no action; a RESULT_OK from 2001009 closes this screen as well.
        if (requestCode == 1001) {

        } else if (requestCode == 2001009) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the popup is open, back does nothing and the popup stays. Otherwise the first back
        // opens the popup and the next one reports a cancel event and finishes, without calling
        // super.
        if (buyVipDialogView.getVisibility() == View.GONE) {
            if (!discountPopupShown) {
                discountPopupShown = true;
                buyVipDialogView.setVisibility(View.VISIBLE);
                EventLogger.reportTalkingDataEvent(getActivity(), "2217002", "折扣弹窗-出现");
            } else {
                EventLogger.reportTalkingDataEvent(RechargeActivity.this, "302008", "取消支付");
                finish();
            }
        }
    }


    /**
     * On success, selects the first recharge item and the first payment method and fills both
     * pay-mode lists from the same payment list, then updates the discount entry and calls
     * refreshDiscount(true). It assumes the payment list is non-empty once recharge items exist.
     */
    private void loadRechargeConfig() {
        HttpClient.post("https://api.service.example/tkhelper/config/getpayment", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response == null || TextUtils.isEmpty(response.getData())) {
                    return;
                }
                PaymentBean paymentBean = JSON.parseObject(response.getData(), PaymentBean.class);
                if (paymentBean.getRechargeItem() == null || paymentBean.getRechargeItem().size() <= 0) {
                    return;
                }
                paymentBean.getRechargeItem().get(0).setSelect(true);
                selectedRechargeItem = paymentBean.getRechargeItem().get(0);
                rechargeAdapter.setNewData(paymentBean.getRechargeItem());
                payModeAdapter.setNewData(paymentBean.getPaymentList());
                payModeAdapter.getData().get(0).setSelect(true);
                dialogPayModeAdapter.setNewData(paymentBean.getPaymentList());
                dialogPayModeAdapter.getData().get(0).setSelect(true);
                selectedPayMode = payModeAdapter.getData().get(0);
                selectedPayIndex = 0;
                updateVipEntry(0);
                refreshDiscount(true);
            }

            @Override
            public void onError(int statusCode, String error) {
                ToastUtils.showMessage(TextUtils.isEmpty(error) ? "服务器异常" : error);
            }
        }));
    }

    /**
     * Three fixed review entries in a vertical list.
     */
    private void initEvaluationList() {
        List<ProGuardContentBean> evaluationContents = new ArrayList<>();
        evaluationContents.add(new ProGuardContentBean(getString(R.string.evalution_c1), R.drawable.eva1_icon));
        evaluationContents.add(new ProGuardContentBean(getString(R.string.evalution_c2), R.drawable.eav2_icon));
        evaluationContents.add(new ProGuardContentBean(getString(R.string.evalution_c3), R.drawable.eva3_icon));
        evaluationAdapter = new MemberEvalutionAdapter(R.layout.member_evalution_item);
        LinearLayoutManager vlm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        evaluationRecycler.setLayoutManager(vlm);
        evaluationRecycler.setAdapter(evaluationAdapter);
        evaluationAdapter.setNewData(evaluationContents);

    }

    /**
     * Matches the tapped entry by id and sets the selection at the same index in both adapters,
     * which only works while both hold the same list order. The index is kept for requestPayOrder.
     */
    private void selectPayMode(PayModeBean bean) {
        selectedPayMode = bean;
        for (int i = 0; i < payModeAdapter.getData().size(); i++) {
            if (payModeAdapter.getData().get(i).id == bean.id) {
                payModeAdapter.getData().get(i).setSelect(true);
                dialogPayModeAdapter.getData().get(i).setSelect(true);
                selectedPayIndex = i;
            } else {
                payModeAdapter.getData().get(i).setSelect(false);
                dialogPayModeAdapter.getData().get(i).setSelect(false);
            }
            payModeAdapter.notifyDataSetChanged();
            dialogPayModeAdapter.notifyDataSetChanged();
        }
    }


    /**
     * A two-column grid; a tap goes to selectPayMode, which also updates the popup's list.
     */
    private void initPayModes() {
        payModeAdapter = new NewPayModeAdapter(R.layout.pay_mode_item);
        payModeRecycler.setAdapter(payModeAdapter);
        payModeAdapter.setListener(this::selectPayMode);
        GridLayoutManager glm = new GridLayoutManager(this, 2);
        payModeRecycler.setLayoutManager(glm);
    }

    /**
     * Mirrors initPayModes for the popup list, so choosing in either list updates both.
     */
    private void initDialogPayModes() {
        dialogPayModeAdapter = new NewPayModeDialogAdapter(R.layout.pay_mode_item_dialog);
        dialogPayModeRecycler.setAdapter(dialogPayModeAdapter);
        dialogPayModeAdapter.setListener(this::selectPayMode);
        GridLayoutManager glm = new GridLayoutManager(this, 2);
        dialogPayModeRecycler.setLayoutManager(glm);
    }

    /**
     * Empty type accepted by loadUserInfo's callback parameter.
     */
    interface UserInfoCallback {

    }


}

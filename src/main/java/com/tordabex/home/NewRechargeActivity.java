/*
 * Runs a membership recharge screen. onCreate binds the views, builds the recharge-item, privilege
 * and payment-mode lists, loads member comments and the payment configuration. onResume reloads
 * the user, collects WeChat login and payment outcomes that other components left in preferences,
 * and resumes the header video. A purchase goes from the pay buttons, through an optional WeChat
 * login dialog, to requestPayment, which refetches the configuration, then createOrder or
 * createUnionPayOrder, and finally to an Alipay auth thread, a WeChat PayReq, a QR page or a mini
 * program. Results end in finishWithResult or showPurchaseFail. A discount dialog with an end time
 * saved in ConfigPrefs is driven by two Timers that post to main-thread Handlers, and its layout
 * and behaviour depend on AppConfig's getDisCountDialogType.
 */
package com.tordabex.home;

import com.alibaba.fastjson.JSON;
import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.AuthTask;
import com.tordabex.bean.AliPayBean;
import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.UserBean;
import com.tordabex.common.AppConfig;
import com.tordabex.core.BaseActivity;
import com.tordabex.core.net.HttpCallbackWrapper;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.network.HttpClient2;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.pay.AlipayResult;
import com.tordabex.tools.ActivityTracker;
import com.tordabex.common.Analytics;
import com.tordabex.utils.DataUtils;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.ClipboardUtils;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.DanmakuModelFactory;
import com.tordabex.home.Utils.DensityUtil;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.Utils.LogUtils;
import com.tordabex.home.Utils.PayUtils;
import com.tordabex.home.Utils.SpecialVideoManager;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.Utils.VideoCache;
import com.tordabex.home.View.NestedScrollViewExt;
import com.tordabex.home.View.ext.widget.animate.ItemScaleRecyclerview;
import com.tordabex.home.View.ext.widget.comment.AutoScrollCommentRecyclerView;
import com.tordabex.home.View.ext.widget.danmu.DanmukuView;
import com.tordabex.home.adapter.MemberEvalutionAdapter2;
import com.tordabex.home.adapter.NewPayModeAdapter2;
import com.tordabex.home.adapter.NewPayModeDialogAdapter;
import com.tordabex.home.adapter.ProGuardContentAdapter2;
import com.tordabex.home.adapter.ext.ImagePagerAdapter;
import com.tordabex.home.adapter.ext.NewRechargeAdapter;
import com.tordabex.home.adapter.ext.PurchaseDanmuItem;
import com.tordabex.home.bean.PayModeBean;
import com.tordabex.home.bean.PaymentBean;
import com.tordabex.home.bean.ProGuardContentBean;
import com.tordabex.home.bean.RechargeItemBean;
import com.tordabex.home.bean.UserCommentsBean;
import com.tordabex.home.bean.multi.LocalMultiRechargeItemBean;
import com.tordabex.home.dialog.CourseDialog;
import com.tordabex.home.dialog.LoginDialog;
import com.tordabex.home.dialog.PurchaseFailDialog;
import com.tordabex.home.wechat.WxConstants;
import com.blankj.utilcode.util.KeyboardUtils;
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

/**
 * Listens to the auto-scrolling comment list so it can append comments in an endless loop, and to
 * the custom scroll view so it can switch the action bar style and pause or resume the header
 * video as the page scrolls.
 */
public class NewRechargeActivity extends BaseActivity implements AutoScrollCommentRecyclerView.OnAutoScrollListener, NestedScrollViewExt.ScrollCallback {
    //是否使用红包优惠
    public static boolean discountSelected = true;
    // 会员评价
    @Nullable
    private AutoScrollCommentRecyclerView commentList;
    // 会员特权
    private RecyclerView privilegeRecycler;
    private ViewPager cardViewPager;
    private ImagePagerAdapter cardAdapter;
    private NewPayModeAdapter2 payModeAdapter;
    private EditText commentEdit;
    private TextView sendCommentButton;

    private UserCommentsBean userComments;
    /**
     * Index of the next entry from userComments to append when the list reaches its bottom.
     * onScrollBottomChanged wraps it back to 0 once it runs past the end.
     */
    private int commentIndex;

    @Nullable
    private MemberEvalutionAdapter2 evaluationAdapter;
    private ProGuardContentAdapter2 privilegeAdapter;
    private ItemScaleRecyclerview rechargeRecycler;
    private RecyclerView payModeList;
    private ImageView payButton;
    private TextView userIdText;
    private View loadingView;
    private View downloadLoading;

    private RoundedImageView userIcon;
    private TextView freeEntryText;

    private View paddingView;

    private View discountDialog;
    /**
     * In dialog style 1 the left fields receive two-digit pairs such as "05". In the other style
     * each field receives a single digit, and the ms fields are fed by the 10 ms counter.
     */
    private TextView hourLeftText, hourRightText, minLeftText, minRightText, secLeftText, secRightText, msLeftText, msRightText, timeLimitTitleText,
            timeLimitText;
    private NewRechargeAdapter rechargeAdapter;

    private RecyclerView dialogPayModeRecycler;

    /**
     * Stays null until loadPaymentConfig succeeds, so the pay button and the login dialog's
     * continue action do nothing before then.
     */
    private RechargeItemBean selectedRechargeItem;

    private View buyVipEnterView;//VIP优惠入口
    private ImageView couponBgImage, dialogCloseButton;
    private TextView brandPreferentialText;
    private TextView couponHourText, couponMinText, couponSecText;
    private TextView couponCostSymbolText, couponPriceText;


    private NewPayModeDialogAdapter payModeDialogAdapter;

    private ActionBarCommon actionBar;

    private ConfigBean config;

    private List<ProGuardContentBean> proGuardContents = new ArrayList<>();
    private PayModeBean selectedPayMode;
    /**
     * Position of the chosen mode in the payment list. requestPayment uses it to pick from a
     * freshly fetched list, so it only matches when the server returns the modes in the same
     * order.
     */
    private int selectedPayIndex;
    //优惠券金额布局
    private LinearLayout couponCostLayout;
    private ImageView immediateOpenButton;//立即开通控件
    private TextView dialogCostSymbolText, dialogPriceText;//弹窗中的金额显示控件
    /**
     * Set by refreshDiscountState to the first TYPE_MEM_VIP_FOREVER item. While it is null the
     * discount dialog's pay path does nothing.
     */
    private RechargeItemBean discountRechargeItem = null;
    //用户调用支付接口交易类型 普通:NORMAL 折扣:DISCOUNT
    private String rechargeType = "NORMAL";
    private LinearLayout userCommentsLayout;//用户评价内容父布局
    private View commentDivider;//用户评价与充值区域分割

    private VideoView videoView;
    private FrameLayout videoContainer;
    private ImageView discountSelectIcon;//是否使用立即开通下面的按钮
    private NestedScrollViewExt scrollView;//自定义滚动视图
    private DanmukuView danmakuView;
    private PurchaseDanmuItem danmakuAdapter;
    /**
     * userInfoLoaded and paymentLoaded are each set by their own request. tryShowDanmaku needs
     * both, and danmakuStarted keeps the danmaku from being started twice.
     */
    private boolean userInfoLoaded;//是否用户信息已加载
    private boolean paymentLoaded;//是否充值配置已加载
    private boolean danmakuStarted;//是否播放过弹幕

    //是否恢复视频播放  在滑动的时候记录停播之前是否在播放，恢复播放时要根据这个判断是否要开始播放
    private boolean videoPausedByUser;
    /**
     * Makes the first back press or back-icon tap show the discount dialog instead of leaving.
     * Later presses finish the page.
     */
    private boolean discountDialogShown = false;
    /**
     * Nothing in this class sets it to true, so playPurchaseVideo always takes the
     * cache-or-download path.
     */
    private boolean playUrlDirectly = false;//是否直接播放视频地址
    private final String tag = NewRechargeActivity.class.getSimpleName();
    //入口模式  0:代表普通入口
    private int entryMode = 0;

    /**
     * Remaining seconds. The Timer thread decrements it and the main-thread handler reads it to
     * format the display.
     */
    private long countdownSeconds;
    private Handler countdownHandler;

    private String wxPayData;//返回订单信息

    /**
     * 获取titleBar高度
     */
    private int getTitleBarHeight() {
        // Before the first layout the action bar's height is 0, so the dimension resource is used
        // instead. This keeps scroll thresholds meaningful at startup.
        int defaultHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height_def);
        if (actionBar != null && actionBar.getHeight() > 0) {
            return actionBar.getHeight();
        }
        return defaultHeight;
    }

    /**
     * 将本地文件路径转化成file格式
     */
    private String toFileUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (!path.startsWith("file://")) {
            return "file://" + path;
        }
        return path;
    }

    /**
     * A chain of WeChat OAuth steps. Each case parses the body that requestWeixinApi delivered and
     * starts the next request under the next what code: 60001001 reads the token, 60001002 checks
     * it, and then either 60001004 fetches the profile directly or 60001003 refreshes the token
     * first and then goes to 60001004. A JSONException is only printed, which stops the chain.
     */
    private class WeixinLoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            Bundle bResult = msg.getData();
            switch (msgId) {
                case 60001001: // 得到ACCESSTOKEN，用户的OPENID，进行校验
                    String tokenResult = bResult.getString("result");
                    try {
                        JSONObject jo = new JSONObject(tokenResult);
                        // These fields carry the token state between chain steps, because each
                        // step runs in a separate message.
                        accessToken = jo.getString("access_token");
                        openId = jo.getString("openid");
                        refreshToken = jo.getString("refresh_token");
                        authScope = jo.getString("scope");
                        //查看用户 认证信息是否有效
                        String apiAuth = String.format("https://api.weixin.qq.com/sns/auth?access_token=%s&openid=%s", accessToken, openId);
                        requestWeixinApi(60001002, apiAuth);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 60001002: // 校验用户是否认证的情况判断。
                    String result = bResult.getString("result");
                    try {
                        JSONObject jo = new JSONObject(result);
                        int checkResult = jo.getInt("errcode");
                        // errcode 0 means the access token is still valid. Any other value goes
                        // through the refresh-token request before the profile is fetched.
                        if (checkResult == 0) {
                            //用户信息认证正常
                            String apiUserInfo = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken, openId);
                            requestWeixinApi(60001004, apiUserInfo);
                        } else {
                            //重新刷新用户token数据
                            String refreshTokenUrl = String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s", WxConstants.APP_ID, refreshToken);
                            requestWeixinApi(60001003, refreshTokenUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 60001003: //刷新token以后获取用户信息
                    String resultRefUserinfo = bResult.getString("result");
                    try {
                        JSONObject jo = new JSONObject(resultRefUserinfo);
                        openId = jo.getString("openid");
                        accessToken = jo.getString("access_token");
                        refreshToken = jo.getString("refresh_token");
                        authScope = jo.getString("scope");
                        String apiUserinfo = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken, openId);
                        requestWeixinApi(60001004, apiUserinfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 60001004: // 获取到微信用户信息
                    String userinfo = bResult.getString("result");
                    try {
                        JSONObject jo = new JSONObject(userinfo);
                        String head = jo.getString("headimgurl");
                        ToastUtils.show(getString(R.string.weixin_login_sucess));
                        // The avatar URL and the login flag are read later by loadAvatar and by
                        // the pay buttons' login gate. Because of this the login dialog is skipped
                        // on later purchases.
                        SPUtils.getInstance().put(AppConstants.weixinHeadImgUrlKey, head);
                        SPUtils.getInstance().put("weixin_login_state", true);
                        // 写入“微信退登标志”
                        SPUtils.getInstance().put("WEIXIN_SING_OUT_TAG", "WEIXIN_SING_OUT_TAG");
                        Glide.with(NewRechargeActivity.this).load(head).into(userIcon);
                        Analytics.onEvent(NewRechargeActivity.this, "3001002");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 60001005: // 头像图片数据
                    byte[] bitmapBytes = bResult.getByteArray("imgdata");
                    // Image bytes arrive under "imgdata". A missing array produces only a toast.
                    if (bitmapBytes != null) {
                        BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
                    } else {
                        ToastUtils.show("头像图片获取失败");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private String accessToken;
    private String refreshToken;
    private String authScope;
    private String openId;
    private WeixinLoginHandler weixinHandler;

    /**
     * Runs a GET and forwards the body to weixinHandler under the given what code, so the next
     * chain step runs on the handler's thread. onError is empty, so a failed step ends the chain
     * without any message to the user.
     */
    private void requestWeixinApi(final int whatId, final String url) {
        HttpClient.get(url, new HttpCallbackWrapper(new HttpCallbackWrapper.StringListener() {
            @Override
            public void onSuccess(String result) {
                // Message.obtain reuses a pooled message. The body travels in the Bundle under
                // "result", the key every handler case reads.
                Message msg = Message.obtain();
                msg.what = whatId;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                weixinHandler.sendMessage(msg);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        }));
    }

    /**
     * Names the cache file after the MD5 hex of the URL, so the same URL always maps to the same
     * file across launches. playOrDownloadVideo uses the matching ".temp" name while a download is
     * in progress.
     */
    private File getVideoFile(String url) {
        String fileName = md5(url) + ".mp4";
        String cacheDir = ClipboardUtils.getCacheDirPath(this);
        return new File(cacheDir + fileName);
    }


    /**
     * 创建充值流程中:
     * 1.微信,非微信  的预订单, 获取订单ID, 时间戳,等数据
     */
    private void createOrder() {
        //其他支付类型走银联下单
        if (selectedPayMode.getPaymentType() != 1) {
            // Any payment type other than 1 goes to the union-pay order endpoint instead.
            createUnionPayOrder();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("paymentId", selectedPayMode.getId());
        // If rechargeType is neither value, the body goes out without a rechargeItemId.
        if (rechargeType.equals("NORMAL")) {
            map.put("rechargeItemId", selectedRechargeItem.getId());
        } else if (rechargeType.equals("DISCOUNT")) {
            map.put("rechargeItemId", discountRechargeItem.getId());
        }
        map.put("paymentCode", selectedPayMode.getPaymentCode());
        // The loading overlay is hidden again in both callbacks, so it never stays up after the
        // request finishes.
        loadingView.setVisibility(View.VISIBLE);
        HttpClient.post("https://api.service.example/tkhelper/order/createorder", JSON.toJSONString(map),
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        loadingView.setVisibility(View.GONE);
                        // 数据实体
                        if (DataUtils.isNotEmpty(response.getData())) {
                            // Alipay or WeChat is chosen by whether the payment name contains the
                            // Alipay label, not by the payment type.
                            if (selectedPayMode.getPaymentName().contains("支付宝")) {
                                //支付宝支付
                                AliPayBean aliPayBean = JSON.parseObject(response.getData(), AliPayBean.class);
                                // The order body is kept in aliPayBody because startAlipayAuth
                                // reads it from its background thread.
                                aliPayBody = aliPayBean.getBody();
                                startAlipayAuth();
                            } else {
                                //微信支付,保存针对微信的回调信息,进行验证处理
                                wxPayData = response.getData();
                                // The saved JSON must contain the fields launchWxPay reads, such
                                // as partnerid and prepayid.
                                launchWxPay(wxPayData);
                            }
                        }

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        loadingView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ToastUtils.showMessage(errorMessage);
                        } else {
                            ToastUtils.showRes(R.string.error_server);
                        }
                    }
                }));
    }

    //创建银联订单
    private void createUnionPayOrder() {
        //判断是否是微信和支付宝，未安装就提示
        if (!wxApi.isWXAppInstalled() && selectedPayMode.getPaymentName().contains("微信")) {
            ToastUtils.show("当前设备未安装微信");
            return;
        }
        if (!PayUtils.AlipayWebDialog.isAlipayInstalled(this) && selectedPayMode.getPaymentName().contains("支付宝")) {
            ToastUtils.show("当前设备未安装支付宝");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("paymentId", selectedPayMode.getId());
        if (rechargeType.equals("NORMAL")) {
            map.put("rechargeItemId", selectedRechargeItem.getId());
        } else if (rechargeType.equals("DISCOUNT")) {
            map.put("rechargeItemId", discountRechargeItem.getId());
        }
        map.put("paymentCode", selectedPayMode.getPaymentCode());
        loadingView.setVisibility(View.VISIBLE);
        // The outcome of a union-pay order is not delivered to this page directly. onResume calls
        // PayUtils.queryOrderStatus after the user returns.
        HttpClient.post("https://api.service.example/tkhelper/order/unionpaycreateorder", JSON.toJSONString(map),
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        loadingView.setVisibility(View.GONE);
                        // 数据实体
                        if (DataUtils.isNotEmpty(response.getData())) {
                            if (selectedPayMode.getPaymentName().contains("支付宝")) {
                                //支付宝支付
                                PayUtils.showAlipayQr(response, NewRechargeActivity.this);
                            } else {
                                //微信支付
                                PayUtils.launchWxMiniProgram(wxApi, response);
                            }
                        }

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        loadingView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ToastUtils.showMessage(errorMessage);
                        } else {
                            ToastUtils.showRes(R.string.error_server);
                        }
                    }
                }));
    }

    /**
     * Returns 32 lowercase hex characters. getBytes uses the platform default charset. The checked
     * NoSuchAlgorithmException is rethrown unchecked, because the Java platform is required to
     * provide MD5.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
            return bytesToHex(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shares discountDialogShown with onBackPressed, so the back icon and the system back key
     * together show the dialog at most once.
     */
    private void showDiscountOrExit() {

        if (!discountDialogShown) {
            discountDialogShown = true;
            discountDialog.setVisibility(View.VISIBLE);
            EventLogger.reportTalkingDataEvent(this, "2217002", "折扣弹窗-出现");
        } else {
            finish();
        }
    }

    /**
     * 开始计时器
     *
     * @param endTime 结束时间(秒)
     */
    private void startCountdown(long endTime) {
        //页面销毁后(如充值配置晚到)不再开始计时, 计时器只在onDestroy里取消
        if (isDestroyed()) {
            return;
        }
        //剩余秒数
        countdownSeconds = endTime - System.currentTimeMillis() / 1000;
        // The Handler is created here, so it is bound to the calling thread's looper. The Timer
        // thread uses it to move each tick back onto the main thread before any view is touched.
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        long hourLeft = countdownSeconds / 3600 / 10;
                        long hourRight = countdownSeconds / 3600 % 10;
                        long minLeft = countdownSeconds % 3600 / 60 / 10;
                        long minRight = countdownSeconds % 3600 / 60 % 10;
                        long secLeft = countdownSeconds % 3600 % 60 / 10;
                        long secRight = countdownSeconds % 3600 % 60 % 10;
                        //赋值
                        if (AppConfig.getConfig().getDisCountDialogType() == 1) {
                            hourLeftText.setText(hourLeft + "" + hourRight);
                            minLeftText.setText(minLeft + "" + minRight);
                            secLeftText.setText(secLeft + "" + secRight);
                            timeLimitText.setText("限时 " + hourLeft + "" + hourRight + ":" + minLeft + "" + minRight + ":" + secLeft + "" + secRight);
                            //显示优惠卷
                            couponHourText.setText(hourLeft + "" + hourRight);
                            couponMinText.setText(minLeft + "" + minRight);
                            couponSecText.setText(secLeft + "" + secRight);
                        } else {
                            hourLeftText.setText(hourLeft + "");
                            hourRightText.setText(hourRight + "");

                            minLeftText.setText(minLeft + "");
                            minRightText.setText(minRight + "");

                            secLeftText.setText(secLeft + "");
                            secRightText.setText(secRight + "");

                            if (hourLeft <= 0 && hourRight <= 0) {
                                timeLimitText.setText("限时 " + minLeft + "" + minRight + ":" + secLeft + "" + secRight);
                            } else {
                                timeLimitText.setText("限时 " + hourLeft + "" + hourRight + ":" + minLeft + "" + minRight + ":" + secLeft + "" + secRight);
                            }
                            updateCouponMargin();
                        }

                        break;
                    case 2:
                        //倒计时结束时 将ConfigPrefs里的时间置为0
                        if (AppConfig.getConfig().getDisCountDialogType() != 1) {
                            // Clearing the saved end time for the active style makes the next
                            // refreshDiscountState pick a new end time, so the countdown starts
                            // again instead of staying at zero.
                            ConfigPrefs.putLong2(NewRechargeActivity.this, "COUNT_DOUN_TIME", 0);
                        } else {
                            ConfigPrefs.putLong2(NewRechargeActivity.this, "red_envelope_count_doun_time", 0);
                        }
                        //执行一次刷新
                        refreshDiscountState(discountDialog.getVisibility() != View.VISIBLE ? false : true);
                        break;
                }
            }
        };
        // Cancelling the previous Timer keeps only one task decrementing countdownSeconds.
        // Otherwise a second countdown would run twice as fast.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        // The first tick fires immediately and then every second. The ms counter is restarted with
        // it so both displays start together.
        countdownTimer.schedule(new CountdownTask(), 0, 1000);
        startCounterTimer();
    }

    private Timer countdownTimer;

    /**
     * Runs on the Timer thread. Each run posts a display tick and then decrements. From 2 seconds,
     * the display shows 2, then shows 1, then the finish message (what 2) is posted and the task
     * cancels itself, so 0 is never shown.
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            countdownHandler.sendEmptyMessage(1);
            if (countdownSeconds <= 1) {
                countdownHandler.sendEmptyMessage(2);
                cancel();
            } else {
                countdownSeconds--;
            }
        }
    }

    /**
     * 隐藏，用户的评论信息
     */
    private void hideComments() {
        userCommentsLayout.setVisibility(View.GONE);
        commentDivider.setVisibility(View.GONE);
    }

    /**
     * 更新VIP入口的显示
     *
     * @param selectedPosition 当前选中的充值项位置
     */
    private void updateVipEntry(int selectedPosition) {
        if (AppConfig.getConfig().getDisCountDialogType() == 1) {
            buyVipEnterView.setVisibility(View.VISIBLE);
        } else {
            if (rechargeAdapter.getData() == null || rechargeAdapter.getData().isEmpty() || selectedPosition < 0 || selectedPosition >= rechargeAdapter.getData().size()) {
                return;
            }
            if (config.isVipDisVisible()) {
                if (rechargeAdapter.getData().get(selectedPosition).getData().getType() == RechargeItemBean.TYPE_MEM_VIP_FOREVER) {
                    buyVipEnterView.setVisibility(View.VISIBLE);
                    // post waits for layout so the widths are real. For example, with an entry
                    // 1000 px wide and a cost layout 200 px wide, the area is 360 and the left
                    // margin is (360 − 200) / 2 = 80.
                    buyVipEnterView.post(new Runnable() {
                        @Override
                        public void run() {
                            //居中显示
                            float costWidth = couponCostLayout.getWidth();
                            float areaWidth = buyVipEnterView.getWidth() * 0.36f;
                            //以实际的ImageView位置开始
                            int leftMargin = (int) ((areaWidth - costWidth) / 2);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) couponCostLayout.getLayoutParams();
                            params.leftMargin = leftMargin;
                            couponCostLayout.setLayoutParams(params);
                            updateCouponMargin();
                        }
                    });
                } else {
                    buyVipEnterView.setVisibility(View.GONE);
                }
            } else {
                buyVipEnterView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one ImageView page per privilege, using the cover with the same index from
     * getCoverResId. With no privileges the pager gets no adapter.
     */
    private void initCardPager() {
        if (proGuardContents == null || proGuardContents.isEmpty()) {
            return;
        }
        List<ImageView> pages = new ArrayList<>(proGuardContents.size());
        for (int i = 0; i < proGuardContents.size(); i++) {
            ImageView iv = (ImageView) View.inflate(NewRechargeActivity.this, R.layout.layout_item_card_vp, null);
            iv.setImageResource(getCoverResId(i));
            pages.add(iv);
        }
        cardAdapter = new ImagePagerAdapter(pages);
        cardViewPager.setAdapter(cardAdapter);
    }

    /**
     * 点击事件监听
     */
    private void bindListeners() {
        // 普通开通
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedRechargeItem != null) {
                    rechargeType = "NORMAL";
                    //如果没登录微信，则先进微信登录
                    if (config.getWeixinLogin() == 1 && !SPUtils.getInstance().getBoolean("weixin_login_state", false)) {
                        showWeixinLoginDialog();
                    } else {
                        requestPayment();
                    }
                    EventLogger.reportTalkingDataEvent(NewRechargeActivity.this, "302003", "点击立即支付");
                }
            }
        });
        //优惠弹窗内的立即开通
        immediateOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In style 1 this button only marks the red envelope as used and closes the
                // dialog. No payment starts from here.
                if (AppConfig.getConfig().getDisCountDialogType() == 1) {
                    discountSelected = true;
                    setDiscountSelected(true);
                    EventLogger.reportTalkingDataEvent(NewRechargeActivity.this, "红包-立即使用", "点击红包立即使用的次数");
                } else {
                    if (discountRechargeItem != null) {
                        // The discount path pays for discountRechargeItem rather than the item
                        // selected in the list.
                        rechargeType = "DISCOUNT";
                        //如果没登录微信，则先进微信登录
                        if (config.getWeixinLogin() == 1 && !SPUtils.getInstance().getBoolean("weixin_login_state", false)) {
                            showWeixinLoginDialog();
                        } else {
                            requestPayment();
                        }
                        discountDialog.setVisibility(View.GONE);
                        EventLogger.reportTalkingDataEvent(NewRechargeActivity.this, "2217003", "折扣弹窗-开通");
                        EventLogger.reportTalkingDataEvent(NewRechargeActivity.this, "302002", "点击优惠弹窗的立即开通");
                    }
                }

            }
        });
        // VIP入口(右下角)
        buyVipEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //红包样式时，右下角的点击事件不处理
                if (AppConfig.getConfig().getDisCountDialogType() == 1) {
                    return;
                }

                //如果dialog未打开 手动点击开启dialog
                if (discountDialog.getVisibility() == View.GONE) {
                    discountDialog.setVisibility(View.VISIBLE);
                    EventLogger.reportTalkingDataEvent(NewRechargeActivity.this, "2217002", "折扣弹窗-出现");
                }
            }
        });

        actionBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscountOrExit();
            }
        });

        if (freeEntryText != null) {
            freeEntryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestFreeTrial();
                }
            });
        }
        //处理点击dialog关闭按钮事件
        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.getConfig().getDisCountDialogType() == 1) {
                    //这里是点击了关闭按钮
                    setDiscountSelected(discountSelected);
                    EventLogger.reportTalkingDataEvent(NewRechargeActivity.this, "红包-关闭", "关闭红包的次数");
                } else {
                    discountDialog.setVisibility(View.GONE);
                    EventLogger.reportTalkingDataEvent(NewRechargeActivity.this, "2217004", "折扣弹窗-关闭");
                }
            }
        });


        sendCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加到用户评价 里
                if (evaluationAdapter != null && evaluationAdapter.getData() != null && !evaluationAdapter.getData().isEmpty()) {
                    if (commentEdit.getText() != null && commentEdit.getText().toString() != null && commentEdit.getText().toString().length() > 0) {
                        UserCommentsBean.Comment comment = new UserCommentsBean.Comment();
                        comment.setComment(commentEdit.getText().toString());
                        evaluationAdapter.getData().add(comment);
                        // Math.max keeps the index at 0 or above, even though the list is known to
                        // be non-empty here.
                        int scrollLastIndex = Math.max(0, evaluationAdapter.getData().size() - 1);
                        evaluationAdapter.notifyItemInserted(scrollLastIndex);
                        commentList.scrollToPosition(scrollLastIndex);
                    }
                }
                // 清空输入框
                if (commentEdit.getText() != null) {
                    commentEdit.getText().clear();
                }
            }
        });

        if (discountSelectIcon != null) {
            discountSelectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the static flag and then applies it to the icon, the dialog and the
                    // recharge list.
                    if (discountSelected) {
                        //当前是选中的，点后取消
                        discountSelected = false;
                    } else {
                        discountSelected = true;
                    }
                    setDiscountSelected(discountSelected);
                }
            });
        }

    }

    private void startDanmaku() {
        if (danmakuView != null) {
            danmakuView.start();
        }
    }

    /**
     * 刷新折扣优惠信息 以及前面的时间显示内容
     *
     * @param showCouponPop 是否要弹出优惠框
     */
    private void refreshDiscountState(boolean showCouponPop) {
        if (AppConfig.getConfig().getDisCountDialogType() == 1) {
            startRedEnvelopeCountdown(showCouponPop);
        } else {
            //获取充值Item列表中的 折扣Item
            for (LocalMultiRechargeItemBean localBean : rechargeAdapter.getData()) {
                if (localBean != null && localBean.getData() != null && localBean.getData().type == RechargeItemBean.TYPE_MEM_VIP_FOREVER) {
                    //找到一次即可跳出
                    discountRechargeItem = localBean.getData();
                    if (AppConfig.getConfig().getDisCountDialogType() != 1) {
                        dialogCostSymbolText.setText(discountRechargeItem.getSymbol());
                        dialogPriceText.setText(discountRechargeItem.getCost());
                        couponCostSymbolText.setText("-" + discountRechargeItem.getSymbol());
                        couponPriceText.setText(discountRechargeItem.getdPrice());
                    }
                    break;
                }
            }
            if (discountRechargeItem == null) {
                return;
            }

            // 根据上次保存的结束时间决定下面逻辑
            long endTime;// 结束时间 = 上次保存的值 ; 或 = 当前时间(秒数)+ 配置的倒计时 - 30以内的随机值
            long oldEndTime = ConfigPrefs.getLong(NewRechargeActivity.this, "COUNT_DOUN_TIME");

            // When no end time is saved and getCountdownTime() is 0 or less, the else branch below
            // just writes 0 again. No timer starts and there is no recursion.
            if (oldEndTime == 0 && config.getCountdownTime() > 0) {
                Random random = new Random();
                endTime = System.currentTimeMillis() / 1000 + (config.getCountdownTime() - random.nextInt(30));
                ConfigPrefs.putLong2(NewRechargeActivity.this, "COUNT_DOUN_TIME",
                        endTime);
                startCountdown(endTime);
            } else {
                if (oldEndTime > 1 && oldEndTime > System.currentTimeMillis() / 1000) {
                    startCountdown(oldEndTime);
                } else {
                    //数据重置
                    ConfigPrefs.putLong2(NewRechargeActivity.this, "COUNT_DOUN_TIME",
                            0);
                    // 没有倒计时时长时不再重新开始
                    if (config.getCountdownTime() > 0) {
                        // The recursive call now sees 0 saved and takes the first branch. This
                        // outer call then still runs the visibility block below, so its own
                        // showCouponPop decides the final state.
                        refreshDiscountState(true);
                    }
                }
            }

            if (AppConfig.getConfig().getDisCountDialogType() != 1) {
                // In the card style the dialog pops up only when the config enables the discount
                // and the caller asks for it.
                if (config.isVipDisVisible() && showCouponPop) {
                    discountDialog.setVisibility(View.VISIBLE);
                    EventLogger.reportTalkingDataEvent(NewRechargeActivity.this, "2217002", "折扣弹窗-出现");
                } else {
                    discountDialog.setVisibility(View.GONE);
                }
            } else {
                if (entryMode == 0 && showCouponPop) {
                    discountDialog.setVisibility(View.VISIBLE);
                    EventLogger.reportTalkingDataEvent(NewRechargeActivity.this, "红包出现", "红包出现的次数");
                    EventLogger.reportTalkingDataEvent(NewRechargeActivity.this, "2217002", "折扣弹窗-出现");
                } else {
                    discountDialog.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * counterValue runs from 1 to 99 on a 10 ms Timer and feeds the two ms digits under the
     * countdown.
     */
    private Timer counterTimer;
    private long counterValue = 1L;
    private Handler counterHandler;

    /**
     * Cached comments come first, and the server is contacted only when there is no usable cache.
     */
    private void loadComments() {
        loadCachedComments();
    }

    /**
     * Matches by id and sets the select flags on both adapters at the same index. This relies on
     * the dialog adapter holding the same payment list, in the same order, as the inline one.
     */
    private void selectPayMode(PayModeBean clickBean) {

        selectedPayMode = clickBean;
        for (int i = 0; i < payModeAdapter.getData().size(); i++) {
            if (payModeAdapter.getData().get(i).id == clickBean.id) {
                payModeAdapter.getData().get(i).setSelect(true);
                if (payModeDialogAdapter != null) {
                    payModeDialogAdapter.getData().get(i).setSelect(true);
                }
                selectedPayIndex = i;
            } else {
                payModeAdapter.getData().get(i).setSelect(false);
                if (payModeDialogAdapter != null) {
                    payModeDialogAdapter.getData().get(i).setSelect(false);
                }
            }
            payModeAdapter.notifyDataSetChanged();
            if (payModeDialogAdapter != null) {
                payModeDialogAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 支付方式选取
     */
    private void initPayModeDialog() {
        if (dialogPayModeRecycler == null) {
            return;
        }
        payModeDialogAdapter = new NewPayModeDialogAdapter(R.layout.pay_mode_item_dialog);
        dialogPayModeRecycler.setAdapter(payModeDialogAdapter);
        // Picking a mode in the dialog goes through selectPayMode, which keeps the inline list and
        // the dialog grid in step.
        payModeDialogAdapter.setListener(clickBean -> {
            selectPayMode(clickBean);
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        dialogPayModeRecycler.setLayoutManager(gridLayoutManager);
    }

    private void initPayModeList() {
        payModeAdapter = new NewPayModeAdapter2();
        payModeAdapter.setOnItemClickListener((adapter, view, position) -> {
            PayModeBean clickBean = payModeAdapter.getItem(position);
            selectPayMode(clickBean);
        });
        // The item decoration is added only once, so spacing does not pile up if the list is set
        // up again.
        if (payModeList.getItemDecorationCount() <= 0) {
            payModeList.addItemDecoration(new RightSpaceDecoration());
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL
                , false);
        payModeList.setLayoutManager(linearLayoutManager);
        payModeList.setAdapter(payModeAdapter);
    }

    /**
     * Fills every list from one response. The first recharge item becomes the selection, the first
     * payment mode becomes the mode, which requires the payment list to be non-empty, and the VIP
     * entry and discount state are refreshed. refreshDiscountState(true) may pop the dialog as
     * soon as the data arrives, and tryShowDanmaku starts the danmaku if the user info is already
     * loaded.
     */
    private void loadPaymentConfig() {
        HttpClient.post("https://api.service.example/tkhelper/config/getpayment", "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.getData())) {
                            PaymentBean paymentBean = JSON.parseObject(response.getData(), PaymentBean.class);
                            // A response without recharge items leaves the page empty and
                            // paymentLoaded false, so the danmaku never starts.
                            if (paymentBean.getRechargeItem() != null && paymentBean.getRechargeItem().size() > 0) {
                                paymentLoaded = true;//充值配置已加载到
                                DanmakuModelFactory.getInstance().setRechargeItems(paymentBean.getRechargeItem());
                                // The danmaku factory receives the same recharge items so its
                                // entries match what the page offers.
                                paymentBean.getRechargeItem().get(0).setSelect(true);
                                selectedRechargeItem = paymentBean.getRechargeItem().get(0);
                                //设置充值列表的选中位置
                                rechargeRecycler.setSelectedPosition(1);
                                //表中Item设置
                                rechargeAdapter.setNewData(buildRechargeItems(paymentBean.getRechargeItem()));

                                payModeAdapter.setNewData(paymentBean.getPaymentList());
                                payModeAdapter.getData().get(0).setSelect(true);

                                if (payModeDialogAdapter != null) {
                                    payModeDialogAdapter.setNewData(paymentBean.getPaymentList());
                                    payModeDialogAdapter.getData().get(0).setSelect(true);
                                }
                                selectedPayMode = payModeAdapter.getData().get(0);
                                selectedPayIndex = 0;
                                // 初始化 VIP入口的显示
                                updateVipEntry(0);
                                refreshDiscountState(true);
                                tryShowDanmaku();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastUtils.show(TextUtils.isEmpty(errorMessage) ? "服务器异常" : errorMessage);
                    }
                }));
    }

    /**
     * The video URL comes from the global config. A URL that SpecialVideoManager rejects shows the
     * placeholder, which also makes the action bar opaque.
     */
    private void playPurchaseVideo() {
        final String videoPath = AppConfig.getConfig().getPurVideoUrl();
        if (SpecialVideoManager.getInstance().isValidUrl(videoPath)) {
            if (playUrlDirectly) {
                showVideo(videoPath);
            } else {
                playOrDownloadVideo(videoPath);
            }
        } else {
            showVideoPlaceholder();
        }
    }

    /**
     * Five fixed privileges. Their order must match getCoverResId's indices 0–4 so each tab shows
     * its own card.
     */
    private void initPrivilegeList() {
        if (proGuardContents == null) {
            proGuardContents = new ArrayList<>();
        }
        proGuardContents.clear();
        proGuardContents.add(new ProGuardContentBean("快速启动", R.drawable.ico_advertising_free));
        proGuardContents.add(new ProGuardContentBean("达人视频", R.drawable.ico_clipping));
        proGuardContents.add(new ProGuardContentBean("视频工具", R.drawable.ico_acoustic_image));
        proGuardContents.add(new ProGuardContentBean("智能翻译", R.drawable.ico_inverted));
        proGuardContents.add(new ProGuardContentBean("VIP客服", R.drawable.ico_customer_service));

        privilegeAdapter = new ProGuardContentAdapter2();
        privilegeAdapter.setNewData(proGuardContents);
        // Tapping a tab jumps the pager there without animation. The pager's page listener in
        // initViews syncs the other way when the user swipes.
        privilegeAdapter.setOnItemClickListener((adapter, view, position) -> {
            privilegeAdapter.setSelectedPosition(position);
            cardViewPager.setCurrentItem(position, false);
        });
        privilegeRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        privilegeRecycler.setAdapter(privilegeAdapter);
        privilegeAdapter.setSelectedPosition(0);
        initCardPager();
    }

    /**
     * The adapter starts with null data and is filled later by loadPaymentConfig. A tap updates
     * the VIP entry first and then moves the single selected flag to the tapped item.
     */
    private void initRechargeList() {
        rechargeAdapter = new NewRechargeAdapter(null);
        rechargeAdapter.setOnItemClickListener((adapter, view, position) -> {
            LogUtils.debug(tag, "charge position:" + position);
            // 更新VIP页面显示
            updateVipEntry(position);
            for (int i = 0; i < rechargeAdapter.getData().size(); i++) {
                if (i == position) {
                    rechargeAdapter.getData().get(i).getData().setSelect(true);
                    selectedRechargeItem = rechargeAdapter.getData().get(i).getData();
                } else {
                    rechargeAdapter.getData().get(i).getData().setSelect(false);
                }
            }
            rechargeAdapter.notifyDataSetChanged();
        });
        rechargeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL
                , false));

        rechargeRecycler.setAdapter(rechargeAdapter);
    }

    /**
     * 开始红包状态
     *
     * @param showCouponPop 是否要弹出优惠框
     */
    private void startRedEnvelopeCountdown(boolean showCouponPop) {
        long oldEndTime = ConfigPrefs.getLong(NewRechargeActivity.this, "red_envelope_count_doun_time");
        if (oldEndTime == 0) {
            Random random = new Random();
            long endTime = System.currentTimeMillis() / 1000 + (3600 - random.nextInt(30));
            //给一个小时的时间
            ConfigPrefs.putLong2(NewRechargeActivity.this, "red_envelope_count_doun_time",
                    endTime);
            startCountdown(endTime);
        } else {
            if (oldEndTime > 1 && oldEndTime > System.currentTimeMillis() / 1000) {
                startCountdown(oldEndTime);
            } else {
                ConfigPrefs.putLong2(NewRechargeActivity.this, "red_envelope_count_doun_time", 0);
                refreshDiscountState(true);
            }
        }
        // The red envelope pops up only for entryMode 0 and when the caller asks. Otherwise it is
        // hidden.
        if (entryMode == 0 && showCouponPop) {
            discountDialog.setVisibility(View.VISIBLE);
            EventLogger.reportTalkingDataEvent(NewRechargeActivity.this, "红包出现", "红包出现的次数");
        } else {
            discountDialog.setVisibility(View.GONE);
        }
    }

    /**
     * 充值成功后 设置结果并关闭页面
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        if (ConfigPrefs.getInt(this, "show_first_video_dialog") == -1) {
            //充值后换成1等待逻辑处理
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
     * 显示支付失败dialog
     */
    private void showPurchaseFail() {
        if (config != null && config.getShowPurchaseFail() == 1) {
            PurchaseFailDialog purchaseFailDialog = new PurchaseFailDialog(NewRechargeActivity.this);
            purchaseFailDialog.setOnRetryListener(() -> {
                //重新支付
                requestPayment();
            });
            purchaseFailDialog.showDialog();
        }
    }

    /**
     * A cached value that fails to parse falls back to the server instead of hiding the section.
     */
    private void loadCachedComments() {
        String data = SPUtils.getInstance().getString("user_comments");
        if (!TextUtils.isEmpty(data)) {
            try {
                UserCommentsBean comments = JSON.parseObject(data, UserCommentsBean.class);
                showComments(comments);
            } catch (Exception e) {
                loadCommentsFromServer();
            }
        } else {
            loadCommentsFromServer();
        }
    }

    /**
     * Which discount dialog and entry view are looked up depends on getDisCountDialogType. Ids
     * missing from the chosen view give null, so several fields are null-checked later.
     * setDiscountSelected runs before rechargeAdapter exists and checks for that.
     */
    private void initViews() {
        rechargeRecycler = findViewById(R.id.pay_recharge_view);
        if (rechargeRecycler.getItemDecorationCount() <= 0) {
            rechargeRecycler.addItemDecoration(new EdgeSpaceDecoration());
        }
        privilegeRecycler = findViewById(R.id.privilege_list_recycler);

        cardViewPager = findViewById(R.id.cardVp);
        cardViewPager.clearOnPageChangeListeners();
        cardViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (privilegeAdapter != null) {
                    privilegeAdapter.setSelectedPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        commentList = findViewById(R.id.eavlution_list_recycler);
        payModeList = findViewById(R.id.pay_mode);
        payButton = findViewById(R.id.pay_btn);
        userIdText = findViewById(R.id.account_user_id);

        loadingView = findViewById(R.id.loading);
        downloadLoading = findViewById(R.id.download_loading);
        userIcon = findViewById(R.id.user_icon);


        // Every dialog child below is looked up inside the chosen dialog view, so both layouts
        // must use the same ids for the views they share.
        discountDialog = findViewById(AppConfig.getConfig().getDisCountDialogType() == 1 ? R.id.buy_vip_dialog_view_2 : R.id.buy_vip_dialog_view);
        hourLeftText = discountDialog.findViewById(R.id.hour_left_dialog);
        hourRightText = discountDialog.findViewById(R.id.hour_right_dialog);
        minLeftText = discountDialog.findViewById(R.id.min_left_dialog);
        minRightText = discountDialog.findViewById(R.id.min_right_dialog);
        secLeftText = discountDialog.findViewById(R.id.sec_left_dialog);
        secRightText = discountDialog.findViewById(R.id.sec_right_dialog);
        timeLimitTitleText = discountDialog.findViewById(R.id.time_limit_title_dialog);
        dialogPayModeRecycler = discountDialog.findViewById(R.id.pay_mode_dialog_recycle);
        immediateOpenButton = discountDialog.findViewById(R.id.immeddiately_opened_btn);

        dialogCostSymbolText = discountDialog.findViewById(R.id.cost_symbol_dialog);
        dialogPriceText = discountDialog.findViewById(R.id.tv_recharge_price_dialog);

        msLeftText = discountDialog.findViewById(R.id.ms_left_dialog);
        msRightText = discountDialog.findViewById(R.id.ms_right_dialog);
        freeEntryText = discountDialog.findViewById(R.id.free_entry_tv);

        dialogCloseButton = discountDialog.findViewById(R.id.buy_vip_dialog_close);
        //卡片样式-直接显示
        buyVipEnterView = findViewById(AppConfig.getConfig().getDisCountDialogType() == 1 ?
                R.id.buy_vip_enter_view_2 : R.id.buy_vip_enter_view);
        timeLimitText = buyVipEnterView.findViewById(R.id.time_limit_tv);
        couponBgImage = buyVipEnterView.findViewById(R.id.coupos_bg_iv);
        brandPreferentialText = buyVipEnterView.findViewById(R.id.name_preferntail_tv);
        couponHourText = buyVipEnterView.findViewById(R.id.tv_cd_hour);
        couponMinText = buyVipEnterView.findViewById(R.id.tv_cd_minu);
        couponSecText = buyVipEnterView.findViewById(R.id.tv_cd_sec);
        couponCostLayout = buyVipEnterView.findViewById(R.id.ll_coupos_cost);


        if (couponCostLayout != null) {
            couponCostSymbolText = couponCostLayout.findViewById(R.id.cost_symbol);
            couponPriceText = couponCostLayout.findViewById(R.id.dPrice_tv);
        }
        actionBar = findViewById(R.id.action_bar);

        if (AppConfig.getConfig().getDisCountDialogType() == 1) {
            Glide.with(this).load(R.drawable.bg_coupos_red).into(couponBgImage);
        } else {
            Glide.with(this).asGif().load(R.drawable.coupos2).into(couponBgImage);
        }

        if (timeLimitTitleText != null) {
            // The dialog title shows the device brand from Build.BRAND.
            timeLimitTitleText.setText("" + Build.BRAND);
        }
        //品牌专属优惠
        if (brandPreferentialText != null) {
            brandPreferentialText.setText(Build.BRAND + "专属优惠");
            // The 100 ms delay lets the entry view lay out. With an entry 1000 px wide and a text
            // 200 px wide, the margin is (560 − 200) / 2 + 420 = 600, which centres the text in
            // the strip from 42% to 98% of the width.
            brandPreferentialText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int offsetLength = (int) (((buyVipEnterView.getWidth() * 0.56f) - brandPreferentialText.getWidth()) / 2 + buyVipEnterView.getWidth() * 0.42f);
                    LogUtils.debug(tag, "leftMargin:" + offsetLength);
                    RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) brandPreferentialText.getLayoutParams();
                    relativeLayoutParams.leftMargin = offsetLength;
                    brandPreferentialText.setLayoutParams(relativeLayoutParams);

                }
            }, 100);
        }
        LinearLayout llScrollContent = findViewById(R.id.ll_scroll_content);
        videoContainer = findViewById(R.id.video_container);
        ImageView videoBack = findViewById(R.id.video_back);
        scrollView = findViewById(R.id.scroll_view);
        scrollView.setCallback(this);
        paddingView = findViewById(R.id.paddingView);

        if (AppConfig.getConfig().getDisCountDialogType() != 1) {
            Glide.with(this).asGif().load(R.drawable.immeddiately_opened_icon).into(immediateOpenButton);
        }

        if (freeEntryText != null) {
            // The free-trial link appears only when the config enables it and TkConfigUtils
            // reports a VIP status other than 1.
            if (config != null && config.getFreeTrialEntry() == 1 && TkConfigUtils.getVipStatus() != 1) {
                freeEntryText.setVisibility(View.VISIBLE);
            } else {
                freeEntryText.setVisibility(View.GONE);
            }
        }
        scrollView = findViewById(R.id.scroll_view);
        // Letting the scroll view take focus before its children means a touch on the page takes
        // focus away from the comment EditText. Returning false lets the touch still scroll.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener((view, motionEvent) -> {
            view.requestFocusFromTouch();
            return false;
        });

        danmakuAdapter = new PurchaseDanmuItem(this);
        danmakuView = findViewById(R.id.danmuku);
        // The danmaku is attached here but only started by tryShowDanmaku once both user info and
        // the payment config have loaded.
        danmakuView.attach(this, danmakuAdapter);
        userCommentsLayout = findViewById(R.id.root_user_comments);
        commentEdit = findViewById(R.id.et_user_comment);
        sendCommentButton = findViewById(R.id.btn_send_comment);
        commentDivider = findViewById(R.id.view_comment_divider);

        discountSelectIcon = findViewById(R.id.discount_select_icon);
        if (discountSelectIcon != null) {
            setDiscountSelected(discountSelected);
        }
        bindListeners();

        // Posting to the action bar waits for the first layout, so playPurchaseVideo's size and
        // title-bar calculations see real heights.
        actionBar.post(new Runnable() {
            @Override
            public void run() {
                playPurchaseVideo();
            }
        });
    }

    /**
     * 显示登录微信dialog
     */
    private void showWeixinLoginDialog() {
        LoginDialog loginDialog = new LoginDialog(NewRechargeActivity.this);
        loginDialog.setLoginListener(new LoginDialog.LoginListener() {
            @Override
            public void onContinuePay() {
                if (selectedRechargeItem != null) {
                    requestPayment();
                    Analytics.onEvent(NewRechargeActivity.this, "3001005");
                }
            }

            @Override
            public void onWeixinLogin() {
                //判断是否有安装微信
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtils.show("当前设备未安装微信或者版本过低");
                    return;
                }
                Analytics.onEvent(NewRechargeActivity.this, "3001001");
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                wxApi.sendReq(req);
            }

            @Override
            public void onPhoneLogin() {
                LoginActivity.start(NewRechargeActivity.this);
                Analytics.onEvent(NewRechargeActivity.this, "3001003");
            }
        });
        loginDialog.showDialog();
    }

    /**
     * 加载微信，头像
     */
    private void loadAvatar() {
        // Uses the avatar saved by the WeChat chain, or the default icon when none has been saved.
        String avatarUrl = SPUtils.getInstance().getString(AppConstants.weixinHeadImgUrlKey, "");
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(this).load(avatarUrl).into(userIcon);
        } else {
            Glide.with(this).load(getDrawable(R.drawable.vip_center_icon)).into(userIcon);
        }
    }

    /**
     * 处理微信授权登录的结果
     */
    private void handleWeixinLoginResult() {
        // Another component writes the result code: -1 for failure, 1 for success. Resetting it to
        // 0 makes each result count only once, even though onResume runs often.
        int loginResult = SPUtils.getInstance().getInt("WXENTRY_RESULT_CODE", 0);
        if (loginResult == -1) {
            ToastUtils.show("微信登录失败");
            SPUtils.getInstance().put("WXENTRY_RESULT_CODE", 0);
        } else if (loginResult == 1) {
            SPUtils.getInstance().put("WXENTRY_RESULT_CODE", 0);
            // The auth code is read from multi-process MMKV, so it can be written by a component
            // in another process. The token exchange then starts the chain at 60001001.
            String code = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE).decodeString("wx_code_result", "");
            if (TextUtils.isEmpty(code) == false) {
                //用户同意微信登录 开始下一步 通过code获取access_token
                String getAccessUrl = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type" +
                        "=authorization_code", WxConstants.APP_ID, AppConstants.appKey, code);
                requestWeixinApi(60001001, getAccessUrl);
            }
        }
    }


    /**
     * 创建播放窗口
     */
    private VideoView createVideoView(String videoPath) {
        VideoView videoView = new VideoView(this);
        if ((videoPath.toLowerCase().startsWith("http://") || videoPath.toLowerCase().startsWith("https://"))) {
            videoPath = SpecialVideoManager.getInstance().getPlayer(this).getProxyUrl(videoPath);
        }
        Log.e("RechargeActivity", "ready play videoPath:" + videoPath);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        videoView.setVideoPath(videoPath);
        videoView.start();
        return videoView;
    }


    /**
     * The threshold is the video height minus the title bar height. If the container has no height
     * yet, the video height is 16:9 of the screen width, for example 1080 → 607, minus a 150 px
     * bar → 457. Scrolling past it makes the bar opaque and pauses the video. Scrolling back shows
     * the bar clear and restarts the video.
     */
    @Override
    public void onScrollChanged(int left, int top) {
        if (videoContainer != null && videoContainer.getVisibility() == View.VISIBLE) {
            //视频区域高度
            int videoHeight;
            if (videoContainer.getHeight() > 0) {
                videoHeight = videoContainer.getHeight();
            } else {
                videoHeight = (int) (DensityUtil.getScreenWidth(this) * 9.0f / 16.0f);
            }
            //是否滑过视频
            if (top > videoHeight - getTitleBarHeight()) {
                setActionBarStyle(true);
                if (videoView != null && videoView.isPlaying()) {
                    //用户主动触发滑动暂停
                    videoView.pause();
                    videoPausedByUser = true;
                }
            } else {
                setActionBarStyle(false);
                Log.e(tag, "onScroll resume play:" + videoPausedByUser);
                // Resumes when this class paused the video or when it is simply not playing, and
                // clears the flag so later scrolls do not restart it again.
                if (videoView != null && (videoPausedByUser || !videoView.isPlaying())) {
                    videoView.start();
                    videoPausedByUser = false;
                }
            }
        }
    }

    /**
     * 处理微信支付结果
     */
    private void handleWepayResult() {
        // The WeChat pay result is read from default shared preferences, where another component
        // writes -1 or 1. It is reset to 0 so a result is handled only once.
        int wepayRet = PreferenceManager.getDefaultSharedPreferences(NewRechargeActivity.this).getInt("wepay_result_code", 0);
        if (wepayRet == -1) {
            showPurchaseFail();
            PreferenceManager.getDefaultSharedPreferences(NewRechargeActivity.this).edit().putInt("wepay_result_code", 0).apply();
            EventLogger.reportTalkingDataEvent(NewRechargeActivity.this, "302005", "微信支付失败");
        } else if (wepayRet == 1) {
            PreferenceManager.getDefaultSharedPreferences(NewRechargeActivity.this).edit().putInt("wepay_result_code", 0).apply();
            finishWithResult();
            //这里是统计微信支付成功时的逻辑
            EventLogger.reportTalkingDataEvent(this, "302004",
                    "微信支付成功");
            // Unlike the Alipay path, this red-envelope event does not check the dialog style.
            if (discountSelected) {
                //统计红包使用成功开通会员的人数
                getContext();
                EventLogger.reportTalkingDataEvent(this, "红包-开通成功",
                        "使用红包成功开通会员的人数");
            }
        }
    }


    /**
     * 检查视频是否在顶部
     */
    private boolean isVideoAtTop() {
        if (scrollView != null && videoContainer != null && videoContainer.getVisibility() == View.VISIBLE) {
            //视频区域高度
            int videoHeight;
            if (videoContainer.getHeight() > 0) {
                videoHeight = videoContainer.getHeight();
            } else {
                videoHeight = (int) (DensityUtil.getScreenWidth(this) * 9.0f / 16.0f);
            }
            //是否滑过视频
            if (scrollView.getScrollY() > videoHeight - getTitleBarHeight()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 毫秒位循环计数
     */
    private void startCounterTimer() {
        if (isDestroyed()) {
            return;
        }
        counterHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        if (msLeftText != null) {
                            msLeftText.setText(counterValue / 10 % 10 + "");
                            msRightText.setText(counterValue % 10 + "");
                        }
                        break;
                    case 2:
                        counterValue = 1L;
                        startCounterTimer();
                        break;
                }
            }
        };
        if (counterTimer != null) {
            counterTimer.cancel();
        }
        counterTimer = new Timer();
        counterTimer.schedule(new CounterTask(), 0, 10);
    }

    class CounterTask extends TimerTask {
        @Override
        public void run() {
            counterHandler.sendEmptyMessage(1);
            // The display is posted before the increment, so the values shown run from 1 to 99 and
            // then start again at 1.
            if (99L > counterValue) {
                counterValue++;
            } else {
                counterHandler.sendEmptyMessage(2);
                cancel();
            }
        }
    }

    /**
     * AuthTask.authV2 blocks, so it runs on a new thread. The result map is posted to
     * alipayHandler as what 1 to be handled on the main thread.
     */
    private void startAlipayAuth() {
        Runnable authRun = new Runnable() {

            @Override
            public void run() {
                // ---- 开始验证 集成支付宝授权 -------
                AuthTask authTask = new AuthTask(NewRechargeActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(aliPayBody,
                        true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // 结果处理
                alipayHandler.sendMessage(msg);
            }
        };
        // 开始行动
        Thread authThread = new Thread(authRun);
        authThread.start();
    }


    private IWXAPI wxApi;
    protected String aliPayBody;

    private void launchWxPay(String wxPayData) {
        // Registers the app id before each call. If a field such as "prepayid" is missing, the
        // JSONException is printed and no request is sent. The payment outcome comes back through
        // preferences, read by handleWepayResult.
        wxApi.registerApp(WxConstants.APP_ID);
        if (wxApi.isWXAppInstalled()) {
            try {
                JSONObject json = new JSONObject(wxPayData);
                PayReq request = new PayReq();
                request.appId = WxConstants.APP_ID;
                request.partnerId = json.getString("partnerid");
                request.prepayId = json.getString("prepayid");
                request.nonceStr = json.getString("noncestr");
                request.timeStamp = json.getString("timestamp");
                request.packageValue = json.getString("package");
                request.sign = json.getString("sign");
                wxApi.sendReq(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.show("当前设备未安装微信，请更换其他支付方式");
        }
    }

    /**
     * 修正Coupon宽度位置
     */
    private void updateCouponMargin() {
        timeLimitText.post(new Runnable() {
            @Override
            public void run() {
                //居中显示
                float textWidth = timeLimitText.getWidth();
                float areaWidth = buyVipEnterView.getWidth() * 0.25f;
                //以实际的ImageView位置开始
                int leftMargin = (int) ((areaWidth - textWidth) / 2 + buyVipEnterView.getWidth() * 0.75f);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) timeLimitText.getLayoutParams();
                params.leftMargin = leftMargin;
                timeLimitText.setLayoutParams(params);
            }
        });
    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity, and startAlipayAuth's background thread can hand results to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AlipayResult authResult = new AlipayResult((Map<String, String>) msg.obj);
                // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                authResult.getResult();
                String resultStatus = authResult.getResultStatus();
                // Only the status string "9000" counts as success here. Every other status shows
                // the failure dialog and logs the failure event.
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showRes(R.string.recharge_success);
                    finishWithResult();
                    //这里是增加支付宝成功支付时的统计
                    EventLogger.reportTalkingDataEvent(NewRechargeActivity.this, "302006",
                            "支付宝支付成功");
                    if (AppConfig.getConfig().getDisCountDialogType() == 1 && discountSelected) {
                        //统计红包使用成功开通会员的人数
                        getContext();
                        EventLogger.reportTalkingDataEvent(NewRechargeActivity.this, "红包-开通成功",
                                "使用红包成功开通会员的人数");
                    }
                } else {
                    showPurchaseFail();
                    //这里是增加支付宝支付失败时的统计
                    EventLogger.reportTalkingDataEvent(NewRechargeActivity.this, "302007", "支付宝支付失败");
                }
            }
        }

    };

    /**
     * Opaque shows the title over a gradient background once the video is out of view. Transparent
     * clears both so the video shows through.
     */
    private void setActionBarStyle(boolean isOpaque) {
        if (isOpaque) {
            actionBar.getTitleTextView().setText(getResources().getString(R.string.vip_center));
            actionBar.setBackground(getResources().getDrawable(R.drawable.bg_3f3c47_to_323140_top));
        } else {
            actionBar.getTitleTextView().setText("");
            actionBar.setBackground(null);
        }
    }

    /**
     * Used when there is no video. The padding view keeps the content below the action bar, and
     * the bar is made opaque because nothing sits behind it.
     */
    private void showVideoPlaceholder() {
        paddingView.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.GONE);
        hideDownloadLoading();
        setActionBarStyle(true);
    }

    /**
     * Sets the container to 16:9 of the screen width (1080 → 607) and inserts the VideoView at
     * child index 0, so the container's other children are drawn above it.
     */
    private void showVideo(String videoPath) {
        Log.e(tag, "showPlayVideoRecharge:" + videoPath);
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        ViewGroup.LayoutParams vlp = videoContainer.getLayoutParams();
        vlp.height = (int) (DensityUtil.getScreenWidth(this) * 9 * 1.0f / 16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        videoView = createVideoView(videoPath);
        videoContainer.addView(videoView, 0, params);
        videoContainer.setVisibility(View.VISIBLE);
        paddingView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        hideDownloadLoading();
        setActionBarStyle(false);
    }

    private void showDownloadLoading() {
        downloadLoading.setVisibility(View.VISIBLE);
    }

    /**
     * The first item gets view type 0 and every other item type 1, so the adapter can give the
     * first card its own layout. Null or empty input returns an empty list.
     */
    private List<LocalMultiRechargeItemBean> buildRechargeItems(List<RechargeItemBean> items) {
        List<LocalMultiRechargeItemBean> multiRechargeItemBeans = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                // 第一项使用类型0，其余使用类型1
                multiRechargeItemBeans.add(new LocalMultiRechargeItemBean(i == 0 ? 0 : 1, items.get(i)));
            }
        }
        return multiRechargeItemBeans;
    }

    /**
     * Called by both the user-info and the payment-config callbacks. Whichever finishes second
     * starts the danmaku, and danmakuStarted keeps it to one start.
     */
    private void tryShowDanmaku() {
        if (userInfoLoaded && paymentLoaded) {
            if (!danmakuStarted) {
                startDanmaku();
                danmakuStarted = true;
            }
        }
    }

    /**
     * 字节数组转十六进制字符串
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        for (int i = 0; i < bytes.length; i++) {
            md5str.append(String.format("%02x", bytes[i]));
        }
        return md5str.toString();
    }

    /**
     * The comments are copied into a new list so that appending in onScrollBottomChanged leaves
     * userComments's own list untouched. That list remains the source the loop cycles through.
     */
    private void showComments(UserCommentsBean userComments) {
        if (userComments != null && userComments.getComments() != null && !userComments.getComments().isEmpty()) {
            userCommentsLayout.setVisibility(View.VISIBLE);
            commentDivider.setVisibility(View.VISIBLE);
            this.userComments = userComments;
            evaluationAdapter = new MemberEvalutionAdapter2();
            ArrayList<UserCommentsBean.Comment> arrayList = new ArrayList<>(userComments.getComments());
            evaluationAdapter.setNewData(arrayList);
            commentList.setAdapter(evaluationAdapter);
            commentList.setOnAutoScrollListener(this);
            if (commentList.getItemDecorationCount() <= 0) {
                commentList.addItemDecoration(new BottomSpaceDecoration());
            }
            commentList.start();
        } else {
            hideComments();
        }
    }

    private void hideDownloadLoading() {
        downloadLoading.setVisibility(View.GONE);
    }

    /**
     * 获取充值方式列表-充值微信,或者支付宝支付
     */
    private void requestPayment() {
        HttpClient.post("https://api.service.example/tkhelper/config/getpayment", "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.getData())) {
                            PaymentBean paymentBean = JSON.parseObject(response.getData(), PaymentBean.class);
                            if (paymentBean.getRechargeItem() != null && paymentBean.getRechargeItem().size() > 0) {
                                selectedPayMode = paymentBean.getPaymentList().get(selectedPayIndex);
                                //修改为立即请求支付接口,没有二次确认
                                createOrder();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastUtils.show(TextUtils.isEmpty(errorMessage) ? "服务器异常" : errorMessage);
                    }
                }));
    }

    /**
     * 播放本地缓存的视频，没有缓存时下载
     */
    private void playOrDownloadVideo(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            showVideoPlaceholder();
            return;
        }
        //首先判断文件是否存在
        final File file = getVideoFile(videoPath);
        if (file.exists()) {
            Log.e(tag, "cur file exit and play");
            SPUtils.getInstance().put("pref_key_play_http_url", videoPath);
            showVideo(toFileUrl(file.getAbsolutePath()));
        } else {
            //否则尝试播放上一次的视频
            String preVideoPath = SPUtils.getInstance().getString("pref_key_play_http_url", "");
            if (!TextUtils.isEmpty(preVideoPath)) {
                File preFile = getVideoFile(preVideoPath);
                if (preFile.exists()) {
                    Log.e(tag, "preFile exits and play");
                    SPUtils.getInstance().put("pref_key_play_http_url", preVideoPath);
                    showVideo(toFileUrl(preFile.getAbsolutePath()));
                } else {
                    showVideoPlaceholder();
                    Log.e(tag, "preFile not exits");
                }
            } else {
                Log.e(tag, "showPreDownloadLoading");
                if (!VideoCache.getInstance().isEnabled()) {
                    //文件开启缓存的时候，不显示loading
                    showDownloadLoading();
                }
            }
            //当文件缓存未启动时,需要用到这段代码
            if (VideoCache.getInstance().isEnabled()) {
                return;
            }
            //删除上一次的中间下载文件
            String tempFileName = md5(videoPath) + ".temp";
            String cacheDir = ClipboardUtils.getCacheDirPath(this);
            File tempFile = new File(cacheDir + tempFileName);
            // Removes any leftover partial file so the new download does not start from stale
            // bytes.
            tempFile.delete();

            Request request = OkGo.get(videoPath);
            // The tag lets onDestroy cancel this download through HttpClient2.cancelTag.
            request.tag("tag_download");
            request.execute(new FileCallback(cacheDir, tempFileName) {
                @Override
                public void onSuccess(Response<File> response) {
                    if (response != null && response.body() != null) {
                        File tempFile = new File(response.body().getAbsolutePath());
                        boolean rename = tempFile.renameTo(file);
                        Log.e(tag, "download video success:" + response.body().getAbsolutePath() + " rename:" + rename);
                        // Plays right away only when no video has been recorded yet. Otherwise the
                        // finished file is simply kept, and the next visit plays it through the
                        // first branch.
                        if (TextUtils.isEmpty(SPUtils.getInstance().getString("pref_key_play_http_url", "")) && rename) {
                            //当没有视频可以播放的时候，直接放第一次的也行，不需要从预加载的cache文件播放
                            SPUtils.getInstance().put("pref_key_play_http_url", videoPath);
                            showVideo(toFileUrl(file.getAbsolutePath()));
                        }
                    }
                }

                @Override
                public void onError(Response<File> response) {
                    super.onError(response);
                    if (response != null && response.body() != null) {
                        Log.e(tag, "temp file error:" + response.body().getAbsolutePath());
                    } else {
                        Log.e(tag, "temp file error: no response");
                    }
                    hideDownloadLoading();
                }

                @Override
                public void onStart(Request<File, ? extends Request> request) {
                    super.onStart(request);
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

    /**
     * 设置优惠选择状态 并关闭优惠弹窗
     *
     * @param selected 是否选中
     */
    private void setDiscountSelected(boolean selected) {
        if (discountSelectIcon != null) {
            discountSelectIcon.setSelected(selected);
        }
        discountDialog.setVisibility(View.GONE);
        if (rechargeAdapter != null) {
            rechargeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 从服务器加载评价
     */
    private void loadCommentsFromServer() {
        HttpClient.fetch("https://api.service.example/tkhelper/config/comment", "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (DataUtils.isNotEmpty(response.getData())) {
                            try {
                                UserCommentsBean userComments = JSON.parseObject(response.getData(), UserCommentsBean.class);
                                if (userComments != null && userComments.getComments() != null && !userComments.getComments().isEmpty()) {
                                    if (userComments.getComments().size() >= 5) {
                                        // 评论不少于5条时才缓存
                                        SPUtils.getInstance().put("user_comments", response.getData());
                                    }
                                    showComments(userComments);
                                } else {
                                    hideComments();
                                }
                            } catch (Exception e) {
                                hideComments();
                            }
                        } else {
                            hideComments();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        hideComments();
                    }
                }));
    }

    /**
     * Any success response is treated as a granted trial and closes the page. An error shows the
     * server's message or a generic one.
     */
    private void requestFreeTrial() {
        HttpClient.submit("https://api.service.example/tkhelper/user/adfreeTrial", "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        //服务器返回试用如果不成功返回报错信息
                        ToastUtils.show("您已获得试用时间，请前往试用");
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ToastUtils.showMessage(errorMessage);
                        } else {
                            ToastUtils.showRes(R.string.error_server);
                        }
                    }
                }));
    }

    interface UserInfoCallback {
    }

    /**
     * Sets userInfoLoaded, stores the user in AppConfig and shows the id zero-padded to five
     * digits, so "42" becomes "00042" and longer ids print in full. Long.parseLong requires the id
     * to be numeric.
     */
    public void loadUserInfo(@Nullable final UserInfoCallback callback) {
        HttpClient.post("https://api.service.example/tkhelper/user/info", "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // 数据实体
                        if (DataUtils.isNotEmpty(response.getData())) {
                            userInfoLoaded = true;
                            UserBean userBean = JSON.parseObject(response.getData(), UserBean.class);
                            AppConfig.setUser(userBean);
                            NewRechargeActivity.this.userIdText.setText("用户ID: " + String.format("%05d", Long.parseLong(userBean.getId())));
                            tryShowDanmaku();
                        }

                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                    }
                }));
    }

    /**
     * Each time the list reaches its bottom, the next original comment is appended. With 3
     * comments the indices go 0, 1, 2, 0 and so on, so the list scrolls without end.
     */
    @Override
    public void onScrollBottomChanged(boolean scrollBottom) {
        if (scrollBottom) {
            if (userComments != null) {
                if (userComments.getComments() != null && !userComments.getComments().isEmpty()) {
                    if (commentIndex >= userComments.getComments().size() || commentIndex < 0) {
                        // reset to loop comments
                        commentIndex = 0;
                    }
                    evaluationAdapter.getData().add(userComments.getComments().get(commentIndex));
                    evaluationAdapter.notifyItemInserted(evaluationAdapter.getData().size() - 1);
                    commentIndex++;
                }

            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 2001009 returning RESULT_OK closes this page too. Request 1001 and all others
        // are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                break;
            case 2001009:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * super is never called, so the system back key never closes the page directly. While the
     * dialog is visible a back press does nothing. Otherwise the first press shows the dialog, and
     * later presses log a cancel event and finish.
     */
    @Override
    public void onBackPressed() {
        if (discountDialog.getVisibility() == View.GONE) {
            if (!discountDialogShown) {
                discountDialogShown = true;
                discountDialog.setVisibility(View.VISIBLE);
                EventLogger.reportTalkingDataEvent(this, "2217002", "折扣弹窗-出现");
            } else {
                EventLogger.reportTalkingDataEvent(this, "302008", "取消支付");
                finish();
            }
        }
    }

    //这个页面一出来就加载会员和优惠数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(NewRechargeActivity.this);
        setContentView(R.layout.activity_new_tkhelper_recharge);
        // The static discount flag is reset on every open, so a choice from an earlier visit does
        // not carry over.
        entryMode = getIntent().getIntExtra("ENTRY_MODE", 0);
        discountSelected = true;
        wxApi = WXAPIFactory.createWXAPI(this, WxConstants.APP_ID);
        config = AppConfig.getConfig();

        initViews();
        initRechargeList();
        initPrivilegeList();
        loadComments();
        loadPaymentConfig();
        initPayModeList();
        initPayModeDialog();
        weixinHandler = new NewRechargeActivity.WeixinLoginHandler();
        Analytics.onEvent(NewRechargeActivity.this, "3001009");
        //记录进入会员中心次数
        EventLogger.reportTalkingDataEvent(this, "302001", "会员页访问事件");
        EventLogger.reportTalkingDataEvent(this, "2217001", "进入会员中心");

        // 监听软键盘，弹出时把评论输入区域滚动到可见位置
        KeyboardUtils.registerSoftInputChangedListener(getWindow(), new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (height > 0) {
                    // 键盘弹出
                    if (commentDivider == null) {
                        return;
                    }
                    if (scrollView == null) {
                        return;
                    }

                    int[] refCoord = new int[2];
                    commentDivider.getLocationOnScreen(refCoord);
                    LogUtils.debug(tag, "keyboard height:" + height + " etComment curScreen x:" + refCoord[0] + " curScreen y:" + refCoord[1] + " " +
                            "scrollY:" + scrollView.getScrollY() + " divder top:" + commentDivider.getTop());

                    // 获取最底部坐标; 调整scroll view 到可视的位置
                    LogUtils.debug(tag, "scrollView height:" + scrollView.getHeight());
                    // Scrolls only when the divider is hidden by the keyboard. On a 2000 px screen
                    // with an 800 px keyboard the visible bottom is 1200, so a divider at y 1500
                    // scrolls by 300 and one at 1000 scrolls by 0.
                    int bottomPx = DensityUtil.getScreenHeight(NewRechargeActivity.this) - height;

                    // 最小调整是0, 被键盘遮挡时才滚动
                    int finalScrollY = Math.max(0, refCoord[1] - bottomPx);
                    scrollView.scrollBy(0, finalScrollY);
                } else {
                    LogUtils.debug(tag, "keyborad hide");
                }
            }
        });
    }


    /**
     * Cancelling the Timers and clearing their Handlers' queued messages keeps ticks already
     * posted from touching views after destruction. Both Handlers exist whenever their Timers do,
     * because they are created together.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AutoScrollCommentRecyclerView commentView = commentList;
        if (commentView != null) {
            commentView.stop();
        }
        ActivityTracker.remove(this);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownHandler.removeCallbacksAndMessages(null);
        }
        if (counterTimer != null) {
            counterTimer.cancel();
            counterHandler.removeCallbacksAndMessages(null);
        }
        //停止键盘监听
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        if (videoView != null) {
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnInfoListener(null);
            videoView.setOnErrorListener(null);
            // The listeners are removed before stopPlayback, so the completion listener cannot
            // start the video again while it is being torn down.
            videoView.stopPlayback();
            videoPausedByUser = true;
        }
        //移除所有未cancel下载
        HttpClient2.cancelTag("tag_download");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Runs every time the page returns to the front: it reloads the user, handles any WeChat
     * login, WeChat pay or union-pay outcome, and restarts the video only when it is stopped and
     * still at the top of the page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo(null);
        handleWeixinLoginResult();
        loadAvatar();
        //线上支付结果处理
        handleWepayResult();
        //银联支付后回调处理
        PayUtils.queryOrderStatus(this);
        if (videoView != null && !videoView.isPlaying() && isVideoAtTop()) {
            videoView.start();
            videoPausedByUser = false;
        } else if (videoView != null) {
            Log.e(tag, "onResume: isPlaying:" + videoView.isPlaying() + " isInPause:" + videoPausedByUser);
        } else {
            Log.e(tag, "onResume player null");
        }
    }

    @Override
    protected void onStop() {
        // Pausing here and setting videoPausedByUser lets onScrollChanged or onResume restart
        // playback when the page is shown again.
        super.onStop();
        if (videoView != null && videoView.isPlaying()) {
            Log.e(tag, "onStop player stop");
            videoView.pause();
            videoPausedByUser = true;
        }
    }

    /**
     * Indices 0–4 follow the privilege order set in initPrivilegeList. Any other index falls back
     * to the first cover.
     */
    private int getCoverResId(int index) {
        switch (index) {
            case 0:
                return R.drawable.cover_fast_open;
            case 1:
                return R.drawable.cover_master;
            case 2:
                return R.drawable.cover_video_tool;
            case 3:
                return R.drawable.cover_translate;
            case 4:
                return R.drawable.cover_vip_customer_service;
            default:
                return R.drawable.cover_fast_open;
        }
    }

    public class RightSpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Every payment-mode item gets 27 design pixels of space on its right.
            outRect.right = DensityUtil.designPxToPx(parent.getContext(), 27);
        }
    }

    public class EdgeSpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The first recharge card gets a small left inset, and every other card gets a right
            // gap instead.
            if (parent.getChildAdapterPosition(view) == 0) {
                //第一条左边偏移
                outRect.left = DensityUtil.designPxToPx(parent.getContext(), 3);
            } else {
                outRect.right = DensityUtil.designPxToPx(parent.getContext(), 11);
            }
        }
    }

    public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Adds 9 design pixels below every comment row.
            outRect.bottom = DensityUtil.designPxToPx(parent.getContext(), 9);
        }
    }
}

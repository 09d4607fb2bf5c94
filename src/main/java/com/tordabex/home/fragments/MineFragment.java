/*
 * A profile and settings screen that shows the user's ID, VIP expiry, avatar and app version, and
 * opens web pages, activities and dialogs from its entries. loadUserInfo posts to the user-info
 * endpoint, stores the parsed UserBean through AppConfig.saveUser and fills the ID and VIP texts.
 * It runs on every resume, whenever the fragment is shown again, and on each UserInfoEvent
 * received between onStart and onStop. Login state lives in SPUtils keys: weixin_login_state
 * decides whether the logout row is visible, and the two sign-out tags decide which sign-out paths
 * the logout dialog runs. Audit mode from TkConfigUtils hides the VIP and reset entries.
 */
package com.tordabex.home.fragments;

import com.alibaba.fastjson.JSON;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.UserBean;
import com.tordabex.common.AppConfig;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.common.AppInfo;
import com.tordabex.common.Analytics;
import com.tordabex.utils.DataUtils;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.AccountDeleteActivity;
import com.tordabex.home.PurchaseVipActivity;
import com.tordabex.home.RechargeActivity;
import com.tordabex.home.ResetActivity;
import com.tordabex.home.ShareDynamicActivity;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.DateFormatUtil;
import com.tordabex.home.WebActivity;
import com.tordabex.home.dialog.FeedBackDialog;
import com.tordabex.home.dialog.LogoutConfirmDialog;
import com.tordabex.home.event.UserInfoEvent;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.loadodo.tkhelper.R;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import per.goweii.actionbarex.ActionBarEx;

/**
 * Nine entries are wired to this class's onClick in setupClickListeners, while the two action-bar
 * icons get their own anonymous listeners.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private ActionBarEx actionBar;
    /**
     * Shared instance behind getInstance; onDestroy clears it only while it still points at the
     * fragment being destroyed.
     */
    private static MineFragment instance;
    private View communityView;
    private View setVipView;
    private View userAgreementView;
    private View privacyView;
    private View accountDeleteView;
    private View accountResetView;
    private RoundedImageView userIconView;
    private TextView versionText;
    private TextView userIdText;
    private TextView vipStateText;
    private View vipTimeView;
    private RelativeLayout logoutView;
    /**
     * Read once per view creation in onCreateView and may be null, which the contact,
     * feedback-center and VIP branches check for.
     */
    private ConfigBean config;
    private View evaluationView;
    private View feedbackCenterView;

    /**
     * Server-side sign-out for the phone login: it posts an empty body, and on success clears
     * weixin_login_state, the phone tag and sms_login. Because weixin_login_state becomes false,
     * updateLogoutVisibility then hides the logout row.
     */
    private void signOut() {
        HttpClient.post("https://api.service.example/tkhelper/user/signOut", "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        //退出清空缓存数据
                        SPUtils.getInstance().put("weixin_login_state", false);
                        SPUtils.getInstance().put("PHONE_SING_OUT_TAG", "");
                        SPUtils.getInstance().put("sms_login", false);
                        ToastUtils.showToast("退出成功");
                        //把设置隐藏掉
                        updateLogoutVisibility();
                        Analytics.trackEvent(getContext(), "3001008");
                    }

                    @Override
                    public void onError(int status, String message) {
                        // A null or empty server message falls back to the generic error_server
                        // string.
                        String defaultErrorMsg = TextUtils.isEmpty(message) ? getString(R.string.error_server) : message;
                        ToastUtils.showToast(defaultErrorMsg);
                    }

                }));
    }

    /**
     * Every caller gets the same fragment, created on the first call after the last one was
     * destroyed.
     */
    public static MineFragment getInstance() {
        if (instance == null) {
            instance = new MineFragment();
        }
        return instance;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home_mine, container, false);
        // The config is loaded before the listeners are set because the contact-us listener and
        // several onClick branches read this field.
        config = AppConfig.getConfig();
        initViews(view);
        // This must follow initViews, since every view it touches is a field that initViews
        // assigns.
        setupClickListeners(); // 设置点击事件监听器
        return view;
    }

    // 设置所有点击事件监听器的集中位置
    private void setupClickListeners() {
        communityView.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        accountDeleteView.setOnClickListener(this);
        accountResetView.setOnClickListener(this);
        evaluationView.setOnClickListener(this);
        feedbackCenterView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        setVipView.setOnClickListener(this);

        //联系客服
        actionBar.getView(R.id.setting_service_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null config or an empty configured URL falls back to the built-in chat
                // address.
                String contactUsUrl = config != null && !TextUtils.isEmpty(config.getCallUsUrl()) ?
                        config.getCallUsUrl() : "https://yzf.qq.com/xv/web/static/chat/index.html?sign=YOUR_SIGN";
                WebActivity.open(getActivity(), getString(R.string.contact_us_title), contactUsUrl);
            }
        });

        //动态分享
        actionBar.getView(R.id.setting_contrl_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDynamicActivity.start(getContext());
            }
        });
    }

    // 更新退出按钮可见性的方法
    private void updateLogoutVisibility() {
        // The logout row is shown only when weixin_login_state is true; a missing key counts as
        // false and hides it.
        if (SPUtils.getInstance().getBoolean(
                "weixin_login_state", false)) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }
    }

    // 刷新版本信息和VIP相关视图
    private void refreshVersionInfo() {
        versionText.setText("版本号 v" + AppInfo.getInstance().AppVersionName);
        // In audit mode both the VIP expiry row and the VIP purchase entry are hidden. This is
        // rechecked on every resume and show, unlike the reset entry.
        vipTimeView.setVisibility(TkConfigUtils.isAuditMode() ? View.GONE : View.VISIBLE);
        setVipView.setVisibility(TkConfigUtils.isAuditMode() ? View.GONE : View.VISIBLE);
    }

    // 初始化所有视图的绑定
    private void initViews(View view) {
        ImageView rechargeIcon = view.findViewById(R.id.rechage_tv); // 充值图标视图
        communityView = view.findViewById(R.id.group_commun);        // 社区群组视图
        userAgreementView = view.findViewById(R.id.user_agreement_view); // 用户协议视图
        privacyView = view.findViewById(R.id.setting_privacy_view);  // 隐私政策视图
        versionText = view.findViewById(R.id.version_num);           // 版本号显示视图
        accountDeleteView = view.findViewById(R.id.setting_account_delete_view); // 注销账号视图
        userIdText = view.findViewById(R.id.user_id);     // 用户ID显示视图
        vipStateText = view.findViewById(R.id.user_vip_state); // VIP状态显示视图
        setVipView = view.findViewById(R.id.set_vip_view); // 开通VIP视图
        vipTimeView = view.findViewById(R.id.vip_time_view);         // VIP有效期视图
        // 初始化账号重置视图并根据当前模式设置可见性
        accountResetView = view.findViewById(R.id.setting_account_reset_view);
        // The reset entry's visibility is decided only once per view creation, in contrast to the
        // VIP views.
        accountResetView.setVisibility(TkConfigUtils.isAuditMode() ? View.GONE : View.VISIBLE);

        userIconView = view.findViewById(R.id.user_icon);            // 用户头像显示视图
        actionBar = view.findViewById(R.id.action_bar);              // 顶部导航栏视图
        evaluationView = view.findViewById(R.id.user_evaluation);    // 用户评价视图
        feedbackCenterView = view.findViewById(R.id.feedback_center);     // 反馈中心视图
        logoutView = view.findViewById(R.id.setting_logout_view);    // 退出登录视图
    }

    // 加载用户头像的方法
    private void loadAvatar() {
        // An empty stored URL, which is also the default when the key is absent, makes the screen
        // load the bundled vip_use drawable instead.
        String avatarUrl = SPUtils.getInstance().getString(AppConstants.weixinHeadImgUrlKey, "");
        if (!TextUtils.isEmpty(avatarUrl)) {
            // 如果有网络头像，使用Glide加载
            Glide.with(getContext()).load(avatarUrl).into(userIconView);
        } else {
            // 否则使用默认头像
            Glide.with(getContext()).load(getActivity().getDrawable(R.drawable.vip_use))
                    .into(userIconView);
        }
    }

    /**
     * Signs out of the weixin login locally, without any network call. It clears the stored avatar
     * URL and resets the icon at once, then clears the login state and the weixin tag and hides
     * the logout row.
     */
    private void logoutWeixin() {
        //清除头像数据
        SPUtils.getInstance().put(AppConstants.weixinHeadImgUrlKey, "");
        Glide.with(getContext()).load(getActivity().getDrawable(R.drawable.vip_use))
                .into(userIconView);
        //退出清空缓存数据
        SPUtils.getInstance().put("weixin_login_state", false);
        SPUtils.getInstance().put("WEIXIN_SING_OUT_TAG", "");
        ToastUtils.showToast("退出成功");
        //把设置隐藏掉
        updateLogoutVisibility();
        Analytics.trackEvent(getContext(), "3001007");
    }

    /**
     * Launches an implicit deep-link Intent that has only data and no action. The key is appended
     * to the URL without encoding. It returns false after showing a toast when no installed app
     * can handle the link; onClick ignores the return value.
     */
    public static boolean joinQqGroup(Context context, String key) {
        try {
            String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key;
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("您尚未安装QQ");
            return false;
        }
    }

    //设置点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_commun:
                // An empty join key shows a "no group" toast instead of launching anything.
                if (!TextUtils.isEmpty(config.getJoinQQKey())) {
                    joinQqGroup(getContext(), config.getJoinQQKey());
                } else {
                    ToastUtils.showToast("暂无群加入");
                }
                break;
            case R.id.user_agreement_view:
                WebActivity.open(getActivity(), getString(R.string.user_agree_title),
                        "https://web.service.example/UserProtocol.html");
                break;
            case R.id.setting_privacy_view:
                WebActivity.open(getActivity(), getString(R.string.user_privacy_title),
                        "https://web.service.example/yinsi.html");
                break;
            case R.id.setting_account_delete_view:
                AccountDeleteActivity.start(getContext());
                break;
            case R.id.setting_account_reset_view:
                ResetActivity.start(getContext());
                break;
            case R.id.setting_logout_view:
                // Both tags default to an empty string, so a user with neither stored tag gets no
                // dialog and the click does nothing.
                String weixinTag = SPUtils.getInstance().getString("WEIXIN_SING_OUT_TAG", "");
                String phoneTag = SPUtils.getInstance().getString("PHONE_SING_OUT_TAG", "");
                if (!TextUtils.isEmpty(weixinTag) || !TextUtils.isEmpty(phoneTag)) {
                    LogoutConfirmDialog dialog = new LogoutConfirmDialog(getContext());
                    dialog.setOnConfirmListener(() -> {
                        // Each path runs only when its tag equals its own key name, so both can
                        // run on one confirm. The tags are the values captured when the row was
                        // clicked.
                        if (phoneTag.equals("PHONE_SING_OUT_TAG")) {
                            signOut();
                        }
                        if (weixinTag.equals("WEIXIN_SING_OUT_TAG")) {
                            logoutWeixin();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.set_vip_view:
                // The config is read fresh here rather than from the field. Discount type 1 opens
                // PurchaseVipActivity with argument 0, and any other type or a null config opens
                // RechargeActivity.
                if (AppConfig.getConfig() != null &&
                        AppConfig.getConfig().getDisCountDialogType()==1)
                {
                    //超值充值
                    PurchaseVipActivity.openRecharge(getActivity(), 0);
                }else {
                    //普通充值
                    RechargeActivity.launch(getActivity());
                }
                EventLogger.reportTalkingDataEvent(getContext(), "301005", "在我的页面点击会员入口");
                break;
            case R.id.user_evaluation:
                // The success callback is empty, so nothing on this screen refreshes after
                // feedback is sent.
                FeedBackDialog.show(getContext(), new FeedBackDialog.FeedBackListener() {
                    @Override
                    public void onSuccess() {
                        //反馈成功回调
                    }
                });
                break;
            case R.id.feedback_center:
                // With no config or an empty feedback-center URL, the entry silently does nothing.
                if (config != null &&
                        !TextUtils.isEmpty(config.getFeedbackCenterUrl())) {
                    WebActivity.open(getActivity(), getString(R.string.feedback_center), config.getFeedbackCenterUrl());
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only when the host shows or hides this fragment, so showing it
        // again triggers the same reloads as onResume except for the logout row.
        if (!hidden) {
            loadUserInfo();
            refreshVersionInfo();
            loadAvatar();
        }
    }

    /**
     * Events are delivered on the main thread, so the views are updated from there once the
     * request completes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoEvent event) {
        loadUserInfo();
    }


    /**
     * The logout row is refreshed here as well as after each sign-out, because the login keys can
     * change while another screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshVersionInfo();
        updateLogoutVisibility();
        loadAvatar();
        loadUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The registration only lasts from onStart to onStop, so events posted while the fragment
        // is stopped are missed; the loadUserInfo call in onResume makes up for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check stops an older fragment's destruction from dropping a newer instance that
        // getInstance has already created.
        if (instance == this) {
            instance = null;
        }
    }


    //加载用户信息
    public void loadUserInfo() {
        // Posts an empty body to the user-info endpoint. On an empty data payload or an error, the
        // ID and VIP texts keep their previous values.
        HttpClient.post("https://api.service.example/tkhelper/user/info", "",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (DataUtils.isNotEmpty(response.getData())) {
                            UserBean bean = JSON.parseObject(response.getData(), UserBean.class);
                            // The bean is saved through AppConfig before the views are filled, so
                            // other readers see the new user even if formatting below throws.
                            AppConfig.saveUser(bean);
                            // The ID is zero-padded to five digits, so "42" becomes "00042" and
                            // longer IDs print in full. Long.parseLong throws on a non-numeric ID.
                            userIdText.setText("用户ID: " + String.format("%05d", Long.parseLong(bean.getId())));
                            // etm is treated as milliseconds: 1700000000000 / 1000 gives
                            // "1700000000", which is passed as a string of seconds with the
                            // minute-precision pattern. Any isVip value other than 1 shows the
                            // not-a-member text.
                            vipStateText.setText(bean.getIsVip() == 1 ? DateFormatUtil.formatTimestamp("" + bean.getEtm() / 1000L, "yyyy-MM-dd HH:mm") : "您还未开通会员");
                        }
                    }

                    @Override
                    public void onError(int status, String message) {

                    }
                }));
    }
}

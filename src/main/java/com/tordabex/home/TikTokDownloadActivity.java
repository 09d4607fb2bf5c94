/*
 * Runs a screen where the user enters, pastes or fetches a video link, parses it into a playable
 * path with a preview, and then saves that video to the photo album. The int field state (idle,
 * parsing, ready) decides what the single download button does and whether leaving asks for
 * confirmation. On non-VIP accounts, a tap while idle first asks the server whether a download is
 * allowed: a yes leads into parsing, and a no opens a paid-membership dialog. After each resume, a
 * Handler waits one second and then fills the input from the clipboard. The static instance field
 * and the Handler are set up at creation and cleared in onDestroy.
 */
package com.tordabex.home;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.common.AppConfig;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.common.Analytics;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.ClipboardUtils;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.Utils.VideoParser;
import com.tordabex.home.bean.IfDownLoadBean;
import com.tordabex.home.dialog.DownloadCourseDialog;
import com.tordabex.home.dialog.FinishDownloadDialog;
import com.tordabex.home.dialog.JoinVipDialog;
import com.tordabex.home.fragments.HomeFragment;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.loadodo.tkhelper.R;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import per.goweii.actionbarex.common.ActionBarCommon;
import per.goweii.actionbarex.common.OnActionBarChildClickListener;
import per.goweii.anylayer.Layer;

/**
 * TikTok视频下载页面
 * 支持粘贴链接、随机视频、视频下载保存到相册
 */
public class TikTokDownloadActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned as the last step of onCreate and set back to null in onDestroy, so it only points
     * at a created, not yet destroyed screen.
     */
    public static TikTokDownloadActivity instance = null;

    // UI状态常量
    private static final int STATE_IDLE = 0;
    /**
     * The state moves idle to parsing on a parse attempt, then parsing to ready on success or back
     * to idle on error, and ready to idle after a save attempt or when a different link is pasted
     * or fetched.
     */
    private static final int STATE_PARSING = 1;
    private static final int STATE_READY_TO_DOWNLOAD = 2;

    // 点击防抖相关
    private int lastClickViewId = 0;
    /**
     * Used with lastClickViewId to debounce onClick; only a repeat on the same view within 1000 ms
     * is dropped.
     */
    private long lastClickTime = 0;
    private int state = STATE_IDLE;

    // UI组件
    private ActionBarCommon actionBar;
    private EditText urlInput;
    private TextView pasteButton;
    private TextView randomButton;
    private TextView downloadButton;
    private View loadingView;
    private TextView loadingProgressText;
    private AVLoadingIndicatorView loadingProgress;
    private View playVideoView;
    private UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    private ImageView agreeIcon;
    private View agreeView;
    private ImageView clearButton;
    private ImageView tryTheirLuckMask;
    private ImageView loadMask;

    /**
     * Empty until a parse succeeds. It is never cleared afterwards, so it keeps the path of the
     * last successful parse.
     */
    private String savedVideoPath = "";
    /**
     * Any non-null value, even one the user later edits away, stops checkClipboard from
     * overwriting the input for the life of this screen.
     */
    private String initialUrl; // 从外部传入的URL
    /**
     * Only moves from 0 to 1 on this screen; while it is 0 the download button does nothing but
     * show a toast.
     */
    private int agreed = 0; // 用户协议同意状态

    /**
     * @param activity 启动Activity
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TikTokDownloadActivity.class);
        activity.startActivity(intent);
    }

    /**
     * @param activity 启动Activity
     * @param targetUrl 要下载的链接
     */
    public static void start(Activity activity, String targetUrl) {
        Intent intent = new Intent(activity, TikTokDownloadActivity.class);
        // The extra key must match the one read in onCreate, or the link is silently dropped.
        intent.putExtra("HOME_DOWNLOAD_URL", targetUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_tiktok_layout);

        // 获取传入的URL（如果有）
        initialUrl = getIntent().getStringExtra("HOME_DOWNLOAD_URL");

        // Views must be looked up before the mask update and the setText below, because both use
        // fields that initViews assigns.
        initViews();
        updateMaskVisibility();

        // 填充初始URL
        if (initialUrl != null) {
            urlInput.setText(initialUrl);
        }

        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed clipboard check so it cannot touch views after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        instance = null;
    }

    /**
     * 初始化所有视图组件
     */
    private void initViews() {
        // Every view field stays null until this lookup runs, so no handler below can be used
        // before initViews.
        urlInput = findViewById(R.id.input_url_et);
        pasteButton = findViewById(R.id.paste_btn);
        randomButton = findViewById(R.id.random_btn);
        downloadButton = findViewById(R.id.download_btn);
        loadingView = findViewById(R.id.loading_view);
        playVideoView = findViewById(R.id.play_video_view);
        loadingProgressText = findViewById(R.id.loading_progress_tv);
        loadingProgress = findViewById(R.id.loading_progress);
        videoView = findViewById(R.id.videoView);
        mediaController = findViewById(R.id.media_controller);
        actionBar = findViewById(R.id.action_bar);
        agreeView = findViewById(R.id.agree_view);
        agreeIcon = findViewById(R.id.agree_icon);
        clearButton = findViewById(R.id.clear_btn);
        tryTheirLuckMask = findViewById(R.id.try_their_luck_mask);
        loadMask = findViewById(R.id.load_mask);

        // 设置点击监听
        pasteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        agreeView.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // 设置ActionBar
        actionBar.setOnRightTextClickListener(new OnActionBarChildClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand action bar text opens a how-to dialog and leaves the state
                // unchanged.
                new DownloadCourseDialog(TikTokDownloadActivity.this).show();
            }
        });

        actionBar.setOnLeftIconClickListener(new OnActionBarChildClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back icon shares the same exit rule as the hardware back key in
                // onKeyDown.
                handleBackPress();
            }
        });

        setupVideoPlayer();
    }

    /**
     * 初始化视频播放器
     */
    private void setupVideoPlayer() {
        // The media controller is attached before any path is set. The callback's methods are
        // empty, so player events change no state here.
        videoView.setMediaController(mediaController);
        videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {
            }

            @Override
            public void onPause(MediaPlayer mp) {
            }

            @Override
            public void onStart(MediaPlayer mp) {
            }

            @Override
            public void onBufferingStart(MediaPlayer mp) {
            }

            @Override
            public void onBufferingEnd(MediaPlayer mp) {
            }
        });
    }

    /**
     * 处理所有点击事件
     */
    @Override
    public void onClick(View v) {
        // 防抖处理：1000ms内重复点击同一View将被忽略
        if (lastClickViewId == v.getId() && System.currentTimeMillis() - lastClickTime < 1000L) {
            // Example: tap paste at 0 ms and again at 600 ms, and the second tap is dropped; tap
            // download at 700 ms and it runs, because the view id differs.
            return;
        }
        lastClickViewId = v.getId();
        lastClickTime = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.paste_btn:
                String clipboardText = ClipboardUtils.getClipboardText();
                // A parsed video belongs to the old link, so a different link drops the ready
                // state to idle.
                if (state == STATE_READY_TO_DOWNLOAD && !clipboardText.equals(urlInput.getText().toString())) {
                    state = STATE_IDLE;
                    downloadButton.setText("下载");
                }
                // The input is overwritten even when the text is identical, and in that case the
                // ready state and preview are kept.
                urlInput.setText(clipboardText);
                break;

            case R.id.download_btn:
                // 之后不再显示下载遮罩
                SPUtils.getInstance().put(AppConstants.tiktokLoadMaskKey, false);
                // The mask is hidden now, and the stored false flag keeps updateMaskVisibility
                // from showing it on later visits. This happens even if the agreement check below
                // stops the tap.
                loadMask.setVisibility(View.GONE);

                if (agreed == 0) {
                    ToastUtils.show("请先同意您的用途只用于个人学习");
                    return;
                }

                // A VIP status of 1 skips the server allowance check in every state, so VIP taps
                // go straight into startDownload.
                if (TkConfigUtils.getVipStatus() == 1) {
                    startDownload();
                } else {
                    // Only an idle tap asks the server. In the parsing or ready state
                    // startDownload runs directly, so the allowance is checked once per parse and
                    // not again for the save that follows.
                    if (state == STATE_IDLE) {
                        checkIfDownload();
                        EventLogger.reportTalkingDataEvent(this, "304002", "点击下载");
                    } else {
                        startDownload();
                    }
                }
                break;

            case R.id.random_btn:
                // 之后不再显示随机链接遮罩
                SPUtils.getInstance().put(AppConstants.tryTheirLuckMaskKey, false);
                // The fetch is asynchronous, so the mask is hidden and events are reported before
                // the new link arrives.
                loadRandomVideo();
                tryTheirLuckMask.setVisibility(View.GONE);
                Analytics.report(this, "2003005");
                EventLogger.reportTalkingDataEvent(this, "304001", "点击热门链接");
                break;

            case R.id.agree_view:
                if (agreed == 0) {
                    // Agreement can be given but not withdrawn; a second tap leaves it at 1.
                    agreed = 1;
                    agreeIcon.setImageResource(R.drawable.tiktok_link_down_select);
                }
                break;

            case R.id.clear_btn:
                urlInput.setText("");
                break;
        }
    }

    /**
     * 开始下载或解析视频
     */
    private void startDownload() {
        // The agreement row is hidden on the first entry here, whichever branch follows.
        agreeView.setVisibility(View.GONE);

        // This guard makes repeat taps during a parse harmless; the state stays parsing until a
        // parse callback fires.
        if (state == STATE_PARSING) {
            ToastUtils.show("正在解析中，请稍后重试");
            return;
        } else if (state == STATE_READY_TO_DOWNLOAD) {
            // 下载模式：检查存储权限
            if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // With write permission already granted, the save runs at once on this tap.
                saveVideo();
            } else {
                // An explanation screen (mode 2) comes first, and the system request is made only
                // after onConfirm. On cancel or denial the state stays ready, so the next tap
                // tries again.
                NeedPermissionActivity.open(this, 2,
                        new NeedPermissionActivity.PermissionListener() {
                            @Override
                            public void onConfirm() {
                                XXPermissions request = XXPermissions.with(TikTokDownloadActivity.this);
                                request.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                request.request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean isAll) {
                                        // Only one permission is requested, so a granted callback
                                        // is enough to save.
                                        saveVideo();
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean donotAsk) {
                                        ToastUtils.show("请先设置读写权限");
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                // 用户取消
                            }
                        });
            }
        } else {
            // 解析模式：解析视频链接
            videoView.pause();
            // The link is read once here, so edits made during parsing do not affect this parse or
            // its later submission.
            String videoUrl = urlInput.getText().toString();
            EventLogger.reportTalkingDataEvent(this, "304002", "点击下载");
            Analytics.report(this, "2003001");

            if (TextUtils.isEmpty(videoUrl)) {
                // An empty input shows a toast and leaves the state idle.
                ToastUtils.show("不能为空");
            } else if (videoUrl.contains("douyin")) {
                // Links containing this substring are refused before any parse starts, and the
                // state stays idle.
                ToastUtils.showError("暂不支持该链接，敬请期待");
                Analytics.report(this, "2003008");
            } else {
                // 开始解析
                state = STATE_PARSING;
                // The state is set to parsing before the asynchronous parse, so taps and back
                // presses during the parse see it.
                downloadButton.setText("正在解析链接");
                loadingView.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                playVideoView.setVisibility(View.GONE);

                // loadingProgressText is handed to the parser to show progress. The listener's two
                // callbacks are the only way out of the parsing state.
                ClipboardUtils.parse(this, videoUrl, new VideoParser.ParseListener() {
                    @Override
                    public void onSuccess(String videoPath) {
                        // The path is stored for saveVideo, which reads it on the next tap in the
                        // ready state.
                        savedVideoPath = videoPath;
                        loadingView.setVisibility(View.GONE);
                        loadingProgress.setVisibility(View.GONE);
                        playVideoView.setVisibility(View.VISIBLE);

                        // 播放视频预览
                        videoView.setVideoPath(videoPath);
                        videoView.seekTo(1);
                        videoView.start();

                        // Ready means the next download tap saves this preview instead of parsing
                        // again.
                        state = STATE_READY_TO_DOWNLOAD;
                        downloadButton.setText("下载保存到相册");

                        // 上报链接
                        submitVideoUrl(videoUrl);
                        // 上报下载次数
                        reportDownloadCount();

                        Analytics.report(TikTokDownloadActivity.this, "2003002");
                        EventLogger.reportTalkingDataEvent(TikTokDownloadActivity.this, "304003", "解析成功");
                    }

                    @Override
                    public void onError() {
                        // A failure returns to idle so the next tap parses again. The preview area
                        // stays hidden because it was hidden when parsing began.
                        state = STATE_IDLE;
                        downloadButton.setText("下载");
                        loadingView.setVisibility(View.GONE);
                        loadingProgress.setVisibility(View.GONE);
                        Analytics.report(TikTokDownloadActivity.this, "2003003");
                    }
                }, loadingProgressText);
            }
        }
    }

    /**
     * 检查是否可以下载，否则显示会员弹窗
     */
    private void checkIfDownload() {
        // Posts an empty body and reads ifDownload from the response data. A 1 re-enters
        // startDownload while still idle, so parsing begins; any other value shows the paid
        // dialog. A null or empty reply does nothing.
        HttpClient.post("https://api.example/tkhelper/tiktok/ifDownload", "", new ResponseCallback(
                new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.getData())) {
                            IfDownLoadBean bean = JSON.parseObject(response.getData(), IfDownLoadBean.class);
                            if (bean.getIfDownload() == 1) {
                                startDownload();
                            } else {
                                showRechargeDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // The server message is shown when present; otherwise a generic
                        // server-error string resource is shown.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showError(msg);
                        } else {
                            ToastUtils.showStringRes(R.string.error_server);
                        }
                    }
                }));
    }

    /**
     * 显示充值/付费弹窗
     */
    private void showRechargeDialog() {
        // Discount dialog type 1 shows the red-envelope offer through HomeFragment. A null config
        // or any other type falls back to the membership dialog.
        if (AppConfig.getInstance() != null && AppConfig.getInstance().getDisCountDialogType() == 1) {
            HomeFragment.showRedEnvelope(this);
        } else {
            JoinVipDialog dialog = new JoinVipDialog(this);
            dialog.setListener(new JoinVipDialog.JoinVipListener() {
                @Override
                public void onJoin() {
                    // Joining opens the recharge screen and logs the event. Closing the dialog
                    // does nothing.
                    RechargeActivity.launch(TikTokDownloadActivity.this);
                    EventLogger.reportTalkingDataEvent(TikTokDownloadActivity.this, "301003",
                            "点击视频下载处会员弹窗的立即加入");
                }

                @Override
                public void onClose() {
                    // 弹窗关闭
                }
            });
            dialog.show();
        }
    }

    /**
     * 保存视频到相册
     */
    private void saveVideo() {
        Analytics.report(this, "2003004");
        // The path is empty only if no parse has succeeded on this screen, and in that case the
        // failure toast is shown.
        if (!TextUtils.isEmpty(savedVideoPath)) {
            ClipboardUtils.saveToAlbum(this, savedVideoPath);
            ToastUtils.show("保存成功请去相册查看");
        } else {
            ToastUtils.show("保存失败");
        }
        // Every save attempt, successful or not, returns to idle, so the following tap parses
        // again and, for non-VIP accounts, re-checks the allowance.
        state = STATE_IDLE;
        downloadButton.setText("下载");
    }

    /**
     * 提交视频URL
     */
    private void submitVideoUrl(String videoUrl) {
        // The sharing switch defaults to true, so links are submitted unless the user has stored
        // false.
        if (!SPUtils.getInstance().getBoolean(AppConstants.shareDynamicKey, true)) {
            return;
        }
        if (videoUrl.contains("douyin")) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("url", videoUrl);
        // The body is a one-field JSON object built by fastjson, holding the link under the key
        // "url".
        String json = JSON.toJSONString(params);

        // The outcome is ignored both ways, so a failed submission never affects the download
        // flow.
        HttpClient.post("https://api.example/tkhelper/user/submitVideoUrl", json, new ResponseCallback(
                new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // 上报成功
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // 上报失败
                    }
                }));
    }

    /**
     * 获取随机热门视频链接
     */
    private void loadRandomVideo() {
        // Expects the response data to be a JSON object with a "url" string. Errors and empty data
        // leave the input unchanged.
        HttpClient.post("https://api.example/tkhelper/user/getRandomVideoUrl", "", new ResponseCallback(
                new ResponseCallback.ResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.getData())) {
                            JSONObject jsonObject = JSON.parseObject(response.getData());
                            // A fetched link replaces the input and hides the preview. A ready
                            // state drops to idle because the parsed video belongs to the old
                            // link; a parsing state is left as it is.
                            urlInput.setText(jsonObject.getString("url"));
                            playVideoView.setVisibility(View.GONE);
                            if (state == STATE_READY_TO_DOWNLOAD) {
                                state = STATE_IDLE;
                                downloadButton.setText("下载");
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // 获取失败时不做处理
                    }
                }));
    }

    /**
     * 上报下载次数
     */
    private void reportDownloadCount() {
        // Only non-VIP downloads are counted. The outcome is ignored both ways.
        if (TkConfigUtils.getVipStatus() != 1) {
            HttpClient.post("https://api.example/tkhelper/tiktok/reportDownloadCount", "", new ResponseCallback(
                    new ResponseCallback.ResponseListener() {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            // 上报成功
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            // 上报失败
                        }
                    }));
        }
    }

    /**
     * 处理返回按钮，解析中时显示退出确认弹窗
     */
    private void handleBackPress() {
        // The confirmation dialog is built on every call but shown only while parsing; in any
        // other state the screen closes at once.
        Layer dialog = new FinishDownloadDialog(this);
        if (state == STATE_PARSING) {
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * 根据配置显示/隐藏引导遮罩
     */
    private void updateMaskVisibility() {
        // Both flags default to true, so the masks appear until the random or download button has
        // been tapped once.
        boolean showTryMask = SPUtils.getInstance().getBoolean(AppConstants.tryTheirLuckMaskKey, true);
        boolean showLoadMask = SPUtils.getInstance().getBoolean(AppConstants.tiktokLoadMaskKey, true);

        tryTheirLuckMask.setVisibility(showTryMask ? View.VISIBLE : View.GONE);
        loadMask.setVisibility(showLoadMask ? View.VISIBLE : View.GONE);
    }

    /**
     * 重写返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            // Returning true consumes the back key so the default finish does not bypass the
            // parsing confirmation. Other keys fall through to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The no-argument constructor binds to the looper of the thread that creates the activity, and
     * the delayed task runs on that looper.
     */
    private Handler handler = new Handler();

    /**
     * 检查剪贴板中是否包含TikTok链接，并自动填充
     */
    private void checkClipboard() {
        String clipboardText = ClipboardUtils.getClipboardText();
        String currentInput = urlInput.getText().toString();

        // 如果有外部传入的URL或输入框已有TikTok链接，不覆盖
        if (initialUrl != null || currentInput.contains("tiktok") || !clipboardText.contains("tiktok")) {
            return;
        }
        urlInput.setText(clipboardText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 延迟1秒检查剪贴板
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every resume posts a new one-second check, so quick resumes can queue several.
                // onDestroy removes any still pending.
                checkClipboard();
            }
        }, 1000);
    }

    @Override
    protected void onStop() {
        // Only calls the superclass, so playback and pending checks continue while the screen is
        // stopped.
        super.onStop();
    }
}

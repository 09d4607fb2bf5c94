/*
 * Drives a screen that takes a video link (typed, pasted, read from the clipboard on resume, or
 * fetched at random from a server), parses it into a local file, previews it and saves it to the
 * album. One int field, state, steers the flow: 0 idle, 1 parsing, 2 parsed and ready to save.
 * startDownload branches on it, every path that changes the link resets 2 to 0, and onSaveResult
 * returns it to 0 after saving. Non-VIP users in state 0 first pass the server check in
 * checkIfDownload, which either calls startDownload or shows a membership dialog. Saving runs
 * directly when ClipboardUtils.checkPermission returns true, and onRequestPermissionsResult also
 * routes a grant outcome into onSaveResult.
 */
package com.tordabex.home;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.blankj.utilcode.util.SPUtils;
import com.loadodo.tkhelper.R;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import per.goweii.actionbarex.common.ActionBarCommon;
import per.goweii.actionbarex.common.OnActionBarChildClickListener;
import per.goweii.anylayer.Layer;

public class TikTokDownloadSingleActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText inputUrlEdit;
    private TextView pasteBtn,randomBtn;
    private TextView downloadBtn,loadingProgressText;

    private UniversalVideoView videoView;
    private UniversalMediaController mediaController;

    private View playVideoView;
    private View loadingView;
    private AVLoadingIndicatorView loadingProgress;
    private ActionBarCommon actionBar;

    /**
     * Flow state read by startDownload, handleBack and the link-changing paths: 0 idle, 1 parse in
     * progress, 2 parsed with videoPath ready to save.
     */
    private int state = 0;
    /**
     * Local file path delivered by the parser's onSuccess and handed by onSaveResult to
     * saveToAlbum; it stays empty until the first successful parse.
     */
    private String videoPath = "";

    private ImageView agreeIcon;
    private View agreeView;
    /**
     * Consent flag, 0 or 1. The agree view only ever sets it to 1, and the download button stops
     * at a toast while it is 0.
     */
    private int agreed = 0;

    /**
     * Created while the activity is constructed, so it posts to that thread's looper; onDestroy
     * clears its pending callbacks.
     */
    private Handler handler = new Handler();

    private ImageView clearBtn;
    private ImageView tryTheirLuckMask;
    private ImageView loadMask;

    /**
     * Must run after setContentView, or the lookups return null and the listener calls below fail.
     * The action bar's left icon goes through handleBack, the same as the hardware back key.
     */
    private void bindViews(){
        inputUrlEdit = findViewById(R.id.input_url_et);
        pasteBtn = findViewById(R.id.paste_btn);
        randomBtn = findViewById(R.id.random_btn);
        downloadBtn = findViewById(R.id.download_btn);
        loadingView = findViewById(R.id.loading_view);
        playVideoView = findViewById(R.id.play_video_view);
        loadingProgressText = findViewById(R.id.loading_progress_tv);
        loadingProgress = findViewById(R.id.loading_progress);
        videoView = findViewById(R.id.videoView);
        mediaController = findViewById(R.id.media_controller);
        actionBar = findViewById(R.id.action_bar);
        agreeView = findViewById(R.id.agree_view);
        agreeIcon = findViewById(R.id.agree_icon);
        clearBtn = findViewById(R.id.clear_btn);
        tryTheirLuckMask = findViewById(R.id.try_their_luck_mask);
        loadMask = findViewById(R.id.load_mask);
        pasteBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        randomBtn.setOnClickListener(this);
        agreeView.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        actionBar.setOnRightTextClickListener(new OnActionBarChildClickListener() {
            @Override
            public void onClick(View v) {
               new DownloadCourseDialog(TikTokDownloadSingleActivity.this).show();
            }
        });
        actionBar.setOnLeftIconClickListener(new OnActionBarChildClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        // The controller is attached to the video view before any path is set; the callback below
        // reacts to no playback events.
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
     * Each hint mask shows until its preference flag is written false, and both default to true,
     * so a first launch shows both. The download and random buttons write those flags.
     */
    private void updateMaskVisibility(){
       final boolean showTryMask = SPUtils.getInstance().getBoolean(AppConstants.tryTheirLuckMaskKey,true);
       final boolean showLoadMask = SPUtils.getInstance().getBoolean(AppConstants.tiktokLoadMaskKey,true);

       tryTheirLuckMask.setVisibility(showTryMask?View.VISIBLE:View.GONE);
       loadMask.setVisibility(showLoadMask?View.VISIBLE:View.GONE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_tiktok_layout);
        bindViews();
        updateMaskVisibility();
    }

    /**
     * Debounce memory for onClick: a repeat click on the same view within 1000 ms is dropped,
     * while a click on a different view passes at once.
     */
    private long lastClickTime;
    private int lastClickId;

    @Override
    public void onClick(View view) {

        // Example: download tapped at t=5000 ms and again at 5600 ms gives the same id and 600 <
        // 1000, so the second tap is ignored; a tap at 6100 ms passes.
        if(lastClickId==view.getId() && System.currentTimeMillis()-lastClickTime<1000){
            return;
        }

        lastClickId = view.getId();
        lastClickTime = System.currentTimeMillis();

        switch (view.getId()){
            case R.id.paste_btn://粘贴
               String link = ClipboardUtils.readClipboard();
               // A parsed video belongs to the old link, so a different link drops state 2 to idle.
               if(state == 2 && !link.equals(inputUrlEdit.getText().toString())){
                   state = 0;
                   downloadBtn.setText("下载");
               }
               inputUrlEdit.setText(link);
                break;
            case R.id.agree_view://同意条款
                // Only grants consent; a second tap does not withdraw it, since nothing in this
                // class sets agreed back to 0.
                if(this.agreed == 0){
                    this.agreed = 1;
                    agreeIcon.setImageResource(R.drawable.tiktok_link_down_select);
                }
                break;
            case R.id.clear_btn://清除
                inputUrlEdit.setText("");
                break;
            case R.id.download_btn: //开始下载
                // The load mask is dismissed for good on the first tap, even when consent is
                // missing and the tap goes no further.
                SPUtils.getInstance().put(AppConstants.tiktokLoadMaskKey,false);
                loadMask.setVisibility(View.GONE);

                if(agreed == 0){
                    ToastUtils.showToast("请先同意您的用途只用于个人学习");
                    return;
                }

                // Non-VIP users starting from idle need the server's approval first. VIP users,
                // and anyone already parsing or parsed, go straight to startDownload, which
                // handles states 1 and 2 itself.
                if(TkConfigUtils.getVipStatus() != 1 && state == 0){
                    checkIfDownload();
                    EventLogger.reportTalkingDataEvent(this, "304002", "点击下载");
                }else{
                    startDownload();
                }
                break;
            case R.id.random_btn://热门链接
                // Persisting false hides this hint on later launches. The request is asynchronous
                // and fills the input only when the server answers.
                SPUtils.getInstance().put(AppConstants.tryTheirLuckMaskKey,false);

                requestRandomVideoUrl();
                tryTheirLuckMask.setVisibility(View.GONE);
                Analytics.trackEvent(this, "2003005");
                EventLogger.reportTalkingDataEvent(this, "304001", "点击热门链接");
                break;
        }
    }

    /**
     * Acts on state. In 1 it only warns. In 2 it saves the parsed file if checkPermission returns
     * true. In 0 it validates the input and starts a parse. The agree row is hidden on every call.
     */
    private void startDownload(){

        agreeView.setVisibility(View.GONE);

        if(state == 1){
            ToastUtils.showToast("正在解析中，请稍后重试");
        }else if(state == 2){
            if(ClipboardUtils.checkPermission(this)){
                this.onSaveResult(true);
            }
        }else{

            // Pauses any preview of an earlier video before a new parse replaces it.
            videoView.pause();

            final String url = inputUrlEdit.getText().toString();

            EventLogger.reportTalkingDataEvent(this, "304002", "点击下载");
            Analytics.trackEvent(this, "2003001");

            if(TextUtils.isEmpty(url)){
                ToastUtils.showToast("不能为空");
            }else{

                // Links containing this substring are refused before state changes, so state stays
                // 0 and the loading views stay hidden.
                if(url.contains("douyin")){
                    ToastUtils.showWarning("暂不支持该链接，敬请期待");
                    Analytics.trackEvent(this, "2003008");
                    return;
                }
                // Setting 1 before the asynchronous parse makes repeat taps hit the "parsing"
                // toast and makes back open FinishDownloadDialog instead of finishing.
                state = 1;

                downloadBtn.setText("正在解析链接");
                loadingView.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                playVideoView.setVisibility(View.GONE);

                // url is final so that onSuccess can later pass the same link to submitVideoUrl.
                // loadingProgressText is handed to the parser together with the callback.
                ClipboardUtils.parseVideo(this, url, new VideoParser.ParseCallback() {
                    @Override
                    public void onSuccess(String savedPath) {
                        videoPath = savedPath;
                        loadingView.setVisibility(View.GONE);
                        loadingProgress.setVisibility(View.GONE);
                        playVideoView.setVisibility(View.VISIBLE);

                        // Seeks to the 1 ms position of the saved file before starting playback.
                        videoView.setVideoPath(savedPath);
                        videoView.seekTo(1);
                        videoView.start();

                        // Only success moves state to 2, which turns the next download tap into a
                        // save instead of a new parse.
                        state = 2;
                        downloadBtn.setText("下载保存到相册");


                        // Side effects after a successful parse: the link is shared if the
                        // preference allows it, non-VIP downloads are counted, and events are
                        // logged.
                        submitVideoUrl(url);
                        reportDownloadCount();
                        Analytics.trackEvent(TikTokDownloadSingleActivity.this, "2003002");
                        EventLogger.reportTalkingDataEvent(TikTokDownloadSingleActivity.this, "304003", "解析成功");
                    }

                    @Override
                    public void onError() {
                        // Returns to idle so the same link can be retried. playVideoView stays
                        // hidden because it was hidden when parsing began.
                        state = 0;
                        downloadBtn.setText("下载");
                        loadingView.setVisibility(View.GONE);
                        loadingProgress.setVisibility(View.GONE);
                        Analytics.trackEvent(TikTokDownloadSingleActivity.this, "2003003");
                    }
                }, loadingProgressText);
            }
        }
    }

    /**
     * Fills the input from the clipboard only when the text contains the substring checked below;
     * other clipboard text is ignored. As with paste, a changed link resets state 2 to idle, while
     * an identical link keeps the parsed video.
     */
    private void fillClipboardUrl(){
        final String url = ClipboardUtils.readClipboard();
        final boolean isTikTokVideo = url.contains("tiktok");
        if(isTikTokVideo){
            if(state == 2 && !url.equals(inputUrlEdit.getText().toString())){
                state = 0;
                downloadBtn.setText("下载");
            }
            inputUrlEdit.setText(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clipboard is read 1000 ms after each resume, not immediately. Posting through this
        // handler lets onDestroy cancel a pending read.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fillClipboardUrl();

            }
        },1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending clipboard read so it cannot run against this activity's views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Posts an empty body. On non-empty data it parses a JSON object and writes its "url" field
     * into the input. It hides the preview and resets state 2 to 0 without comparing links; state
     * 1 is left unchanged, and errors are ignored.
     */
    private void requestRandomVideoUrl(){
        HttpClient.post("https://api.service.example/tkhelper/user/getRandomVideoUrl", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onResponse(HttpResponse response) {
                if(response!=null){
                    if(!TextUtils.isEmpty(response.getData())){
                        JSONObject jsonObject = JSON.parseObject(response.getData());
                        inputUrlEdit.setText(jsonObject.getString("url"));
                        playVideoView.setVisibility(View.GONE);
                        if(state == 2){
                            state = 0;
                            downloadBtn.setText("下载");
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        }));
    }

    /**
     * While parsing (state 1), back shows FinishDownloadDialog instead of leaving; in any other
     * state the activity finishes. The dialog is constructed on every call, even when it is not
     * shown.
     */
    private void handleBack(){
        Layer finishDialog = new FinishDownloadDialog(this);
            if(state == 1){
                finishDialog.show();
            }else{
                finish();
            }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes BACK, so the default finish does not run on top of handleBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
         handleBack();
         return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A single non-granted entry counts as denial, so {GRANTED, DENIED} gives onSaveResult(false).
     * An empty results array counts as granted, and requestCode is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasDenied = false;
        for (int i=0;i<grantResults.length;i++){
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                hasDenied = true;
            }
        }

        if(!hasDenied){
            this.onSaveResult(true);
        }else{
            this.onSaveResult(false);
        }
    }

    /**
     * The toast follows result alone, and the outcome of saveToAlbum is not consulted. Either way
     * state returns to 0, so the next download tap parses the input again.
     */
    private void onSaveResult(boolean result){
        Analytics.trackEvent(this, "2003004");
        if(result){
         ClipboardUtils.saveToAlbum(this,videoPath);
         ToastUtils.showToast("保存成功请去相册查看");
        }else{
         ToastUtils.showToast("保存失败");
        }
        state = 0;
        downloadBtn.setText("下载");
    }

    /**
     * Chooses the upsell from AppConfig. Dialog type 1 shows HomeFragment's red-envelope offer.
     * Any other type, or a null config, shows JoinVipDialog, whose join button opens
     * RechargeActivity.
     */
    private void showMemberDialog(){

        if(AppConfig.getInstance()!=null && AppConfig.getInstance().getDisCountDialogType() == 1){
            HomeFragment.showRedEnvelope(this);
        }else{
            JoinVipDialog joinVipDialog = new JoinVipDialog(this);
            joinVipDialog.setListener(new JoinVipDialog.JoinVipListener() {
                @Override
                public void onJoin() {
                    RechargeActivity.launch(TikTokDownloadSingleActivity.this);
                    EventLogger.reportTalkingDataEvent(TikTokDownloadSingleActivity.this, "301003", "点击视频下载处会员弹窗的立即加入");
                }

                @Override
                public void onClose() {

                }
            });
            joinVipDialog.show();
        }
    }

    /**
     * Only non-VIP parses are reported. The response and any error are ignored.
     */
    private void reportDownloadCount(){
        if(TkConfigUtils.getVipStatus() != 1){
            HttpClient.post("https://api.service.example/tkhelper/tiktok/reportDownloadCount", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
                @Override
                public void onResponse(HttpResponse response) {

                }

                @Override
                public void onError(int code, String message) {

                }
            }));
        }
    }

    /**
     * Asks the server whether this non-VIP user may download. An ifDownload of 1 calls
     * startDownload, and since state is still 0 a parse begins; any other value shows the
     * membership dialog. A null response or empty data does nothing. On error the server's message
     * is shown, or a generic string if that message is empty.
     */
    private void checkIfDownload(){
        HttpClient.post("https://api.service.example/tkhelper/tiktok/ifDownload", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onResponse(HttpResponse response) {

                if(response!=null){
                    if(!TextUtils.isEmpty(response.getData())){
                        final IfDownLoadBean ifDownLoadBean = JSON.parseObject(response.getData(),IfDownLoadBean.class);
                        if(ifDownLoadBean.getIfDownload() == 1){
                            //可以下载
                            startDownload();
                        }else{
                            //弹框
                            showMemberDialog();
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if(!TextUtils.isEmpty(message)){
                    ToastUtils.showWarning(message);
                }else {
                    ToastUtils.showToast(R.string.error_server);
                }
            }
        }));
    }

    /**
     * Launches this screen from the given activity with a plain explicit intent.
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity,TikTokDownloadSingleActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Sends the link as the JSON object {"url": link} when the share preference is true (its
     * default) and the link lacks the refused substring. The response is ignored.
     */
    private void submitVideoUrl(final String url){
        if(SPUtils.getInstance().getBoolean(AppConstants.shareDynamicKey,true) && !url.contains("douyin")){
            Map<String,Object> params = new HashMap<>();
            params.put("url",url);
            HttpClient.post("https://api.service.example/tkhelper/user/submitVideoUrl", JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
                @Override
                public void onResponse(HttpResponse response) {

                }

                @Override
                public void onError(int code, String message) {

                }
            }));
        }
    }
}

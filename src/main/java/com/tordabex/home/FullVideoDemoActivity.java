/*
 * Plays a looping preview video for the country passed in the launch intent and shows one
 * membership offer dialog, either after a short countdown once playback is first prepared or on
 * any tap on the video. onCreate checks the country against a fixed set. For a supported country
 * it registers this activity as SpecialVideoManager's callback and asks it to play; onVideoUrl
 * then passes the returned URL to playVideo, which wires the VideoView listeners. The tap handler,
 * the countdown and the key handler share the canShowDialog and dialogShown flags, so at most one
 * dialog opens and back does nothing until it has. onDestroy releases the manager, the timer and
 * the player listeners.
 */
package com.tordabex.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.tordabex.AssistantApp;
import com.tordabex.common.AppConfig;
import com.tordabex.core.BaseActivity;
import com.tordabex.tools.ActivityTracker;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.Utils.LogUtils;
import com.tordabex.home.Utils.SpecialVideoManager;
import com.tordabex.home.dialog.BuyVipDialog;
import com.tordabex.home.dialog.JoinVipDialog;
import com.loadodo.tkhelper.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifImageView;

public class FullVideoDemoActivity extends BaseActivity implements SpecialVideoManager.VideoUrlCallback {

    private final String TAG = FullVideoDemoActivity.class.getSimpleName();
    private VideoView videoView;
    private GifImageView loadingView;
    private String countryName;
    /**
     * Cleared by the first showPurchaseDialog call and never set back, so every later request from
     * a tap or the countdown returns at once.
     */
    private boolean canShowDialog = true;
    /**
     * Set only after a dialog has been shown; until then onKeyDown swallows back and home without
     * closing the screen.
     */
    private boolean dialogShown = false;
    /**
     * Guards startCountdown so that a second onPrepared call does not start another timer.
     */
    private boolean timerStarted;
    /**
     * Holds the countdown subscription so that disposeTimer can cancel it.
     */
    private CompositeDisposable disposables;

    public FullVideoDemoActivity() {
        timerStarted = false;
        disposables = new CompositeDisposable();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.register(this);
        setContentView(R.layout.activity_full_video_demo);
        videoView = findViewById(R.id.video_view);
        loadingView = findViewById(R.id.iv_freeze_float_demo);
        loadingView.setImageResource(R.drawable.loading);

        // Read with the same key that launch writes.
        countryName = (String) getIntent().getSerializableExtra(COUNTRIES_NAME);
        // A tap asks for the dialog at any time, even while the video is still loading.
        findViewById(R.id.video_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog();
            }
        });
        // An unsupported country skips playback entirely and goes straight to the dialog, so no
        // countdown is ever started.
        if (!isSupportedCountry(countryName)) {
            showPurchaseDialog();
            return;
        }
        // The callback must be set before playVideo so that onVideoUrl reaches this activity; the
        // loading image stays up until onPrepared or the end of buffering hides it.
        SpecialVideoManager.getInstance().setCallback(this);
        SpecialVideoManager.getInstance().playVideo(countryName);
        showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.unregister(this);
        // The timer is disposed here so that doOnComplete cannot open a dialog on a destroyed
        // activity, and the listeners are cleared so that player callbacks no longer reach it.
        SpecialVideoManager.getInstance().release();
        disposeTimer();
        timerStarted = false;
        if (videoView != null) {
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView.stopPlayback();
        }
    }

    private static final String COUNTRIES_NAME = "COUNTRIES_NAME";
    /**
     * The country name is the only extra, and it decides both whether a video plays and which one
     * SpecialVideoManager is asked for.
     */
    public static void launch(Activity activity, String countryName) {
        Intent launch = new Intent(activity, FullVideoDemoActivity.class);
        launch.putExtra(COUNTRIES_NAME, countryName);
        activity.startActivity(launch);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are both consumed by returning true; back closes the screen only once a
        // dialog has been shown, and before that it does nothing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
            {
                if (dialogShown) {
                    finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only these four exact strings count as supported; any other value returns false and leads
     * directly to the dialog.
     */
    private boolean isSupportedCountry(String name) {
        switch (name) {
            case "美国":
            case "日本":
            case "韩国":
            case "俄罗斯":
                return true;
            default:
                return false;
        }
    }

    /**
     * Called from onVideoUrl with the URL that SpecialVideoManager resolved.
     */
    private void playVideo(String url) {

        String videoPath = url;
        // Only http and https URLs are mapped through the player's getProxyUrl; any other path
        // is played as given.
        if (url.toLowerCase().startsWith("http://") ||
                url.toLowerCase().startsWith("https://")) {
            videoPath = SpecialVideoManager.getInstance().getPlayer(this).getProxyUrl(url);
        }
        Log.e(TAG, "ready play videoPath:" + videoPath);
        // Completion restarts playback, so the video loops until the screen closes.
        videoView.setOnCompletionListener(new PlaybackLoopListener());
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                hideLoading();
                // The first prepare hides the loading image and starts the countdown exactly once.
                if (!timerStarted) {
                    timerStarted = true;
                    startCountdown();
                }
            }
        });

        // Only buffering start and end toggle the loading image; every other info code is just
        // logged, and returning false leaves the player's default handling in place.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int state, int extra) {
                LogUtils.log(TAG, "MediaPlayer state:" + state);
                switch (state) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START: //开始缓冲
                    {
                        showLoading();
                        break;
                    }
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END: //结束缓冲
                    {
                        hideLoading();
                        break;

                    }
                }
                return false;
            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and does not call the completion listener; the loop therefore does not restart a failed
        // player.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 播放异常
                showLoading();
                return true;
            }
        });
        // Preparation runs asynchronously after this call, and the listeners above fire as the
        // player reports progress.
        videoView.setVideoPath(videoPath);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * An inner class because it needs the activity's videoView.
     */
    class PlaybackLoopListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer player) {
            videoView.start();
        }
    }

    @Override
    protected void onResume() {
        // Restarts the loop on every return to the screen; on the first resume it runs before
        // onVideoUrl has set any path.
        videoView.start();
        super.onResume();
    }

    /**
     * SpecialVideoManager callback; the country argument is only logged.
     */
    @Override
    public void onVideoUrl(String country, String url) {
        LogUtils.log(TAG, "county:" + country + "videoRes:" + url);
        playVideo(url);
    }

    /**
     * intervalRange(0, 5, 0, 1, SECONDS) emits 0 to 4, the first at once and then one per second,
     * so it completes and requests the dialog about four seconds after the first prepare. The
     * emitted values are ignored and errors are only printed.
     */
    @SuppressLint("CheckResult")
    public void startCountdown() {
        // Only the first dialog request counts, so the lambda given to doOnComplete does nothing if
        // a tap already opened a dialog. The result is added to disposables so onDestroy can stop it.
        io.reactivex.disposables.Disposable countdown = io.reactivex.Observable.intervalRange(0, 5, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    showPurchaseDialog();
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        if (disposables != null) {
            disposables.add(countdown);
        }
    }

    /**
     * The flag is checked and cleared before a dialog is chosen. A config dialog type of 1 selects
     * the red-envelope BuyVipDialog; any other value, or a missing config, falls back to
     * JoinVipDialog. Each button of either dialog finishes this activity.
     */
    private void showPurchaseDialog() {
        if (canShowDialog) {
            canShowDialog = false;
        } else {
            return;
        }
        // 红包开关打开，显示红包，否则显示默认的支付
        if (AppConfig.getConfig() != null && AppConfig.getConfig().getDisCountDialogType() == 1) {
            showRedEnvelopeDialog(this);
        } else {
            JoinVipDialog joinVipDialog = new JoinVipDialog(this);
            joinVipDialog.setListener(new JoinVipDialog.JoinVipListener() {
                @Override
                public void onJoin() {
                    // Reports a fixed event id, then opens RechargeActivity and finishes so that
                    // the preview is not left underneath.
                    EventLogger.reportTalkingDataEvent(FullVideoDemoActivity.this, "301001",
                            "点击启动TikTok会员弹窗的立即加入");
                    RechargeActivity.launch(FullVideoDemoActivity.this);
                    finish();
                }

                @Override
                public void onClose() {
                    finish();
                }
            });
            joinVipDialog.show();
        }
        // Set after the dialog is shown, which lets back close the screen from then on.
        dialogShown = true;
    }

    /**
     * Keeps a stored deadline in epoch seconds, where 0 means none is stored. For example, at a
     * current time of 1,000,000 s, nextInt(30) gives 0 to 29, so the deadline lands between
     * 1,003,571 and 1,003,600, just under an hour ahead. It is saved and reused on later openings
     * while it is still in the future.
     */
    private void showRedEnvelopeDialog(Activity activity) {
        BuyVipDialog dialog;
        long time = ConfigPrefs.getLong(activity, "red_envelope_count_doun_time");
        if (time == 0) {
            // 初次弹出，显示约1小时的倒计时
            Random random1 = new Random();
            int random = 3600 - random1.nextInt(30);
            time = System.currentTimeMillis() / 1000 + random;
            ConfigPrefs.putLong2(activity, "red_envelope_count_doun_time", time);
            dialog = new BuyVipDialog(activity, time, true);
        } else if (time > 1 && (time > System.currentTimeMillis() / 1000)) {
            // 每次显示剩余时间
            dialog = new BuyVipDialog(activity, time, true);
        } else {
            // 倒计时结束，清除倒计时时间点，重新显示
            ConfigPrefs.putLong2(activity, "red_envelope_count_doun_time", 0);
            // The stored deadline was just cleared to 0, so this call expects to take the first
            // branch and store a fresh one.
            showRedEnvelopeDialog(activity);
            return;
        }
        dialog.setListener(new com.tordabex.home.dialog.BuyVipDialog.BuyVipListener() {
            @Override
            public void onBuy() {
                // Buy opens recharge with mode 1 and closes this screen.
                PurchaseVipActivity.openRecharge(activity, 1);
                finish();
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        // The appearance event is reported only when the dialog is actually shown.
        if (!dialog.isShowing()) {
            EventLogger.reportTalkingDataEvent(activity, "红包出现", "红包出现的次数");
            dialog.show();
        }
    }

    /**
     * Only three of the four supported names are reported; "美国" and any other value send nothing.
     */
    public static void reportCountryClick(String name) {
        if (name.equals("日本") ||
                name.equals("韩国") ||
                name.equals("俄罗斯")) {
            EventLogger.reportTalkingDataEvent(AssistantApp.getApp(), "启动" + name, "非会员点击" + name + "启动TK");
        }
    }

    /**
     * Disposing the composite cancels the countdown, and the composite also disposes at once
     * anything added to it later, so a countdown started after this never fires.
     */
    public void disposeTimer() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}

/*
 * Plays a vertical, paged feed of videos for one category and sells VIP access to users who are
 * not VIP. Pages come from loadVideos, which uses the nextId cursor; the first page starts playing
 * item 0, and later pages are added by the adapter's load-more callback. For a non-VIP user, a
 * countdown of about four seconds, or a tap on the mask view, opens the discount dialog or the
 * red-envelope dialog; this happens once per instance. Each onResume fetches the user info again
 * and, when that succeeds, updates the mask and the open dialogs for a user who has become VIP.
 * The report and comment buttons act on the video at currentPosition.
 */
package com.tordabex.home;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;


import com.tordabex.bean.UserBean;
import com.tordabex.common.AppConfig;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.common.Analytics;
import com.tordabex.utils.DataUtils;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.adapter.VideoListPagerAdapter;
import com.tordabex.home.bean.VideoBean;
import com.tordabex.home.dialog.BuyVipDialog;
import com.tordabex.home.dialog.DiscountDialog;
import com.tordabex.home.dialog.FirstVideoDialog;
import com.tordabex.home.dialog.VideoReportDialog;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.loadodo.tkhelper.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import per.goweii.actionbarex.ActionBarEx;

public class VideoListActivity extends AppCompatActivity {

    /**
     * Set at the end of onCreate and cleared in onDestroy. If two instances exist, the later
     * onCreate overwrites it, and either onDestroy sets it to null.
     */
    public static VideoListActivity instance;
    /**
     * Paging cursor for loadVideos: 0 means the first page, and afterwards it holds the server's
     * last non-zero nextId.
     */
    private long nextId = 0;
    /**
     * Category id from the "SPECIAL_ID" extra; loadVideos calls Long.parseLong on it, which throws
     * if it is null or not a number.
     */
    private String specialId;

    private ViewPager2 viewPager;

    private VideoListPagerAdapter pagerAdapter;

    private DiscountDialog discountDialog;

    private BuyVipDialog redEnvelopeDialog;

    private ActionBarEx actionBar;

    /**
     * Index of the selected page; the report and comment buttons use it to pick a video from the
     * adapter data.
     */
    private int currentPosition = 0;

    /**
     * Cleared on the first showDiscountDialog call, so later calls from the countdown or the mask
     * tap do nothing.
     */
    private boolean shouldShowDialog = true;

    /**
     * Countdown subscription, disposed in onDestroy so the dialog cannot appear after the activity
     * is gone.
     */
    private io.reactivex.disposables.Disposable countdown;

    interface UserInfoCallback {
        void onResult(boolean isSuccess);
    }

    /**
     * On non-empty data it parses a UserBean, saves it with AppConfig and calls back with true.
     * Empty data or an error calls nothing, so the callback never receives false.
     */
    private void fetchUserInfo(@Nullable UserInfoCallback callback) {
        HttpClient.get("https://api.service.example/tkhelper/user/info", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (DataUtils.isNotEmpty(response.getData())) {
                    UserBean userBean = JSON.parseObject(response.getData(), UserBean.class);
                    AppConfig.saveUserInfo(userBean);
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }

            }

            @Override
            public void onError(int code, String msg) {

            }
        }));
    }

    /**
     * The deadline is stored in epoch seconds. When none is stored (0), a new one is set 3571 to
     * 3600 seconds ahead: for example, now = 1,000,000 and a random value of 12 give 1,003,588. A
     * stored deadline that has passed, or is at most 1, is reset to 0, and the method calls itself
     * again, where reading 0 leads to the new-deadline branch.
     */
    private void showRedEnvelope(Activity activity) {
        redEnvelopeDialog = null;
        long endTime = ConfigPrefs.getLong(activity, "red_envelope_count_doun_time");
        if (endTime == 0) {
            Random random=new Random();
            long time = System.currentTimeMillis() / 1000;
            endTime = 3600 -random.nextInt(30) + time;
            ConfigPrefs.putLong2(activity, "red_envelope_count_doun_time", endTime);
            redEnvelopeDialog = new BuyVipDialog(activity, endTime, false);
        } else {
            if (endTime <= 1 || endTime <= System.currentTimeMillis() / 1000) {
                ConfigPrefs.putLong2(activity, "red_envelope_count_doun_time", 0);
                showRedEnvelope(activity);
                return;
            } else {
                redEnvelopeDialog = new BuyVipDialog(activity, endTime, false);
            }
        }

        // Buying opens the recharge screen with argument 1; closing the dialog finishes this
        // activity.
        if (redEnvelopeDialog != null) {
            redEnvelopeDialog.setListener(new BuyVipDialog.BuyVipListener() {
                @Override
                public void onBuy() {
                    PurchaseVipActivity.openRecharge(activity, 1);
                }

                @Override
                public void onClose() {
                    finish();
                }
            });

            // The event is logged and the dialog shown only when BuyVipDialog reports that it is
            // not finished.
            if (!redEnvelopeDialog.isFinished()) {
                EventLogger.reportTalkingDataEvent(activity, "红包出现", "红包出现的次数");
                redEnvelopeDialog.show();
            }
        }
    }


    /**
     * The mask is hidden only for VIP status 1; any other status shows it.
     */
    private void updateMaskView() {
        if (TkConfigUtils.getVipStatus() == 1) {
            findViewById(R.id.mask_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.mask_view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flag is cleared before choosing which dialog to show, so the red envelope (config type
     * 1) or the discount dialog uses up the single chance. Closing the discount dialog finishes
     * the activity.
     */
    private void showDiscountDialog() {
        if (shouldShowDialog) {
            //每个页面实例只显示一次
            shouldShowDialog = false;
            if (AppConfig.getConfig() != null && AppConfig.getConfig().getDisCountDialogType() == 1) {
                showRedEnvelope(this);
                return;
            }
            discountDialog = new DiscountDialog(this);
            discountDialog.setListener(new DiscountDialog.DiscountListener() {
                @Override
                public void onBuy() {
                    RechargeActivity.launch(VideoListActivity.this);
                    EventLogger.reportTalkingDataEvent(VideoListActivity.this, "301002",
                            "点击精选案例处会员弹窗的立即加入");
                }

                @Override
                public void onClose() {
                    finish();
                }
            });
            discountDialog.show();
        }

    }

    private void initViewPager() {
        pagerAdapter = new VideoListPagerAdapter();
        viewPager = findViewById(R.id.view_pager2);
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Kept up to date before the checks below, so the action-bar buttons always target
                // the page the user can see.
                currentPosition = position;
                super.onPageSelected(position);
                // Autoplay on swipe happens only when the player manager already has a play
                // position with the tag "VideoListPagerAdapter" at a different index. If nothing
                // is playing, swiping does not start a video.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    // 当前播放的位置
                    int position1 = GSYVideoManager.instance().getPlayPosition();
                    // 对应的播放列表TAG
                    if (position1 >= 0 && GSYVideoManager.instance().getPlayTag().equals("VideoListPagerAdapter")
                            && position != position1) {
                        playVideoAt(position);
                    }
                }
                EventLogger.reportTalkingDataEvent(VideoListActivity.this, "305001",
                        "下滑到下一个视频");
            }
        });

        // ViewPager2's child 0 is its internal RecyclerView; both load-more and playVideoAt rely
        // on this cast.
        pagerAdapter.setOnLoadMoreListener(() -> {
            loadVideos();
        }, (RecyclerView) viewPager.getChildAt(0));

        pagerAdapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.load_more_layout;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_more_loading_view;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_more_load_fail_view;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_more_load_end_view;
            }
        });

        // VIP status is checked here in onCreate, before onResume fetches fresh user info, so the
        // countdown uses the status that was saved earlier.
        if (TkConfigUtils.getVipStatus() != 1) {
            startCountdown();
        }


    }

    /**
     * Uses the same cursor scheme as the comments screen, but the nextId check runs even when
     * "list" is empty. For example, an empty list with nextId 90 still moves the cursor to 90, and
     * an empty list with nextId 0 ends paging.
     */
    private void loadVideos() {
        Map<String, Object> params = new HashMap<>();
        params.put("nextId", nextId);
        params.put("cId", Long.parseLong(specialId));
        HttpClient.post("https://api.service.example/tkhelper/backstageConfig/videoCaseList", JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    JSONObject jsonObject = JSON.parseObject(response.getData());
                    long id = jsonObject.getLongValue("nextId");
                    if (!TextUtils.isEmpty(jsonObject.getString("list"))) {
                        List<VideoBean> videos = JSON.parseArray(jsonObject.getString("list"), VideoBean.class);
                        if (nextId == 0) {
                            pagerAdapter.setNewData(videos);
                            // Posted so that it runs after layout, when
                            // findViewHolderForAdapterPosition(0) can return the first holder.
                            viewPager.post(() -> playVideoAt(0));
                        } else {
                            pagerAdapter.addData(videos);
                            pagerAdapter.loadMoreComplete();
                        }
                    }

                    if (id == 0) {
                        pagerAdapter.loadMoreEnd(true);
                    } else {
                        nextId = id;
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // nextId is left unchanged, so the retry offered by loadMoreFail requests the same
                // page again.
                ToastUtils.showToast("请求文章列表出错");
                pagerAdapter.loadMoreFail();
            }
        }));
    }


    /**
     * If the position has no laid-out holder or player view, the method does nothing.
     */
    private void playVideoAt(int position) {
        // 播放指定位置的视频
        RecyclerView recyclerView;
        StandardGSYVideoPlayer videoPlayer;
        RecyclerView.ViewHolder viewHolder;
        recyclerView = (RecyclerView) viewPager.getChildAt(0);
        viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            videoPlayer = viewHolder.itemView.findViewById(R.id.video_player);
            if (videoPlayer != null) {
                videoPlayer.startPlayLogic();
            }
        }
    }

    public static void start(Activity activity, String specialId) {
        Intent intent = new Intent(activity, VideoListActivity.class);
        intent.putExtra("SPECIAL_ID", specialId);
        activity.startActivity(intent);
    }

    /**
     * intervalRange(0, 5, 0, 1s) emits 0 to 4 at 0 s to 4 s and completes after the last value,
     * about four seconds after subscribing. Completion is observed on the main thread, which calls
     * showDiscountDialog. The values themselves are ignored, and errors are only printed.
     */
    public void startCountdown() {
        //Rxjava开启倒计时
        countdown = io.reactivex.Observable.intervalRange(0L, 5L, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    //倒计时结束
                    showDiscountDialog();
                })
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                    }

                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A back press first leaves the player's full-screen window, if one is open, before
        // closing the activity.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_layout);
        actionBar = findViewById(R.id.action_bar);
        specialId = getIntent().getStringExtra("SPECIAL_ID");
        initViewPager();


        //举报点击
        actionBar.getView(R.id.report_item_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is only that the list is not empty; the video is taken at
                // currentPosition.
                if (pagerAdapter.getData().size() > 0) {
                    VideoReportDialog videoReportDialog = new VideoReportDialog(VideoListActivity.this, pagerAdapter.getData().get(currentPosition).getId());
                    videoReportDialog.show();
                }
            }
        });
        //返回点击
        actionBar.getView(R.id.back_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //评论按钮
        actionBar.getView(R.id.comment_item_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagerAdapter.getData().size() > 0) {
                    VideoCommentsActivity.start(VideoListActivity.this, pagerAdapter.getData().get(currentPosition).getId());
                }
            }
        });

        // A tap on the mask calls the same once-only dialog as the countdown.
        findViewById(R.id.mask_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscountDialog();
            }
        });

        Analytics.trackEvent(this, "10007003");
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the players and stops the countdown so that neither outlives the activity.
        GSYVideoManager.releaseAllVideos();
        if (countdown != null) {
            countdown.dispose();
        }
        instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All of these updates run only when the fetch succeeds. The first-video dialog appears
        // once: its flag is reset to 0 before the dialog is shown. A user who has just become VIP
        // gets the discount dialog refreshed and the red envelope dismissed.
        fetchUserInfo(new UserInfoCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {

                    if (TkConfigUtils.getVipStatus() == 1 &&
                            ConfigPrefs.getInt(VideoListActivity.this, "show_first_video_dialog") == 1) {
                        ConfigPrefs.putInt2(VideoListActivity.this, "show_first_video_dialog", 0);
                        FirstVideoDialog.show(VideoListActivity.this);
                    }


                    if (discountDialog != null && TkConfigUtils.getVipStatus() == 1) {
                        discountDialog.refresh();
                    }

                    if (redEnvelopeDialog != null && TkConfigUtils.getVipStatus() == 1) {
                        redEnvelopeDialog.dismiss();
                    }

                    updateMaskView();
                }
            }
        });
        GSYVideoManager.onResume();
        // Only while nothing is listed (the first resume, or after a failed first load) is page one
        // loaded here and played; later pages come from load-more.
        if (pagerAdapter.getData().isEmpty()) {
            loadVideos();
        }

    }
}

/*
 * Shows three bundled videos in a vertical pager and turns most user actions into a membership
 * sales dialog. onCreate runs initVideos before initViews, because the pager adapter is handed
 * videoList when the views are set up. The back icon, the switch and comment views, the next
 * button on the last page, reaching page 2 or a third page change all go through
 * showRechargeDialog. That method picks a countdown "red envelope" BuyVipDialog or a JoinVipDialog
 * from AppConfig. Either dialog's buttons either open a purchase page and finish, or just finish.
 * Once a dialog has been shown, shouldFinish lets the back key close the page.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.tordabex.common.AppConfig;
import com.tordabex.core.BaseActivity;
import com.tordabex.tools.ActivityTracker;
import com.tordabex.glide.ImageLoader;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.adapter.DemoVideoPagerAdapter;
import com.tordabex.home.bean.VideoBean;
import com.tordabex.home.dialog.BuyVipDialog;
import com.tordabex.home.dialog.JoinVipDialog;
import com.loadodo.tkhelper.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import per.goweii.actionbarex.common.ActionBarCommon;

/**
 * 快速开通-引导视频演示页
 *
 */
public class FastOpenVideoDemoActivity extends BaseActivity {
    /**
     * Set true only after one of the dialogs is actually shown. Until then onKeyDown swallows back
     * without leaving.
     */
    private boolean shouldFinish = false;
    /**
     * Created lazily on the first showRechargeDialog call and reused afterwards, so its isShow()
     * state carries across triggers.
     */
    private JoinVipDialog rechargeDialog;
    private ViewPager2 viewPager;
    private ImageView countryIcon;
    private TextView countryName;
    private View slideLayout;
    private List<VideoBean> videoList;
    /**
     * Counts onPageSelected callbacks and is never reset, so it grows with every page change in
     * either direction.
     */
    private int pageChangeCount;
    /**
     * Replaced with a new instance on every showRedEnvelopeDialog call.
     */
    private BuyVipDialog redEnvelopeDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.register(this);
        setContentView(R.layout.activity_fast_open_video_demo);

        // initViews passes videoList to the adapter, so running it first would hand the adapter a
        // null list.
        initVideos();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both keys are consumed in every case (true is returned), so the page closes only once
        // shouldFinish has been set.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (this.shouldFinish) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The list order defines pages 0 to 2, which updateCountry maps to the three country labels.
     */
    private void initVideos() {
        videoList = new ArrayList<>();
        VideoBean videoBean1 = new VideoBean();
        videoBean1.setVideoUrl("android.resource://" + getPackageName() + "/2131820549");

        VideoBean videoBean2 = new VideoBean();
        videoBean2.setVideoUrl("android.resource://" + getPackageName() + "/2131820548");

        VideoBean videoBean3 = new VideoBean();
        videoBean3.setVideoUrl("android.resource://" + getPackageName() + "/2131820551");

        videoList.add(videoBean1);
        videoList.add(videoBean2);
        videoList.add(videoBean3);

        refreshUi();
        //埋点
        EventLogger.reportTalkingDataEvent(this, "101005", "进入TK视频预览页");
    }

    /**
     * A non-null AppConfig whose discount dialog type is 1 routes to the red envelope dialog. A
     * null config or any other type falls through to JoinVipDialog.
     */
    private void showRechargeDialog() {
        AppConfig appConfig = AppConfig.getInstance();
        if (appConfig != null && appConfig.getDisCountDialogType() == 1) {
            showRedEnvelopeDialog(this);
            return;
        }
        if (rechargeDialog == null) {
            rechargeDialog = new JoinVipDialog(this);
            rechargeDialog.setListener(new JoinVipDialog.JoinVipListener() {
                @Override
                public void onJoin() {
                    // Joining opens RechargeActivity and closes this demo, so returning from the
                    // purchase page does not land back here.
                    RechargeActivity.launch(FastOpenVideoDemoActivity.this);
                    finish();
                }

                @Override
                public void onClose() {
                    finish();
                }
            });
        }
        // Showing is guarded by isShow() so that repeated triggers from swipes, taps and the next
        // button do not show it twice.
        if (!rechargeDialog.isShow()) {
            rechargeDialog.show();
            shouldFinish = true;
        }
    }

    private void initViews() {
        ActionBarCommon actionBar = findViewById(R.id.action_bar);
        actionBar.setOnLeftIconClickListener(view -> showRechargeDialog());

        View switchView = findViewById(R.id.switch_tv);
        switchView.setOnClickListener(view -> {
            showRechargeDialog();
        });

        findViewById(R.id.comment_ll).setOnClickListener(view -> {
            showRechargeDialog();
        });

        countryIcon = findViewById(R.id.country_iv);
        countryName = findViewById(R.id.country_tv);
        // Sets the label for page 0 before the pager exists, through the default branch of
        // updateCountry.
        updateCountry(0);

        slideLayout = findViewById(R.id.slide_ll);
        refreshUi();

        ImageView slideIcon = findViewById(R.id.slide_icon);
        ImageLoader.load(this, slideIcon, R.drawable.slide_tip, 1);

        viewPager = findViewById(R.id.video_list_vp);
        // Vertical orientation makes the demo swipe up and down, like a short-video feed.
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        DemoVideoPagerAdapter adapter = new DemoVideoPagerAdapter();
        adapter.setNewData(videoList);
        adapter.setOnNextClickListener(nextPosition -> {
            // Example: the next button on page 1 passes 1, which pages to 2. onPageSelected(2)
            // then opens the dialog. A value of 2 or more opens the dialog directly.
            if (nextPosition >= 2) {
                showRechargeDialog();
            } else {
                // Pages forward only while rechargeDialog is null or its isShow() returns false.
                if (rechargeDialog == null || (rechargeDialog != null && !rechargeDialog.isShow())) {
                    viewPager.setCurrentItem(nextPosition + 1);
                }
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                //切换国家
                updateCountry(position);
                // The slide hint is hidden once a page other than 0 is selected and is never shown
                // again, even when the user swipes back to 0.
                if (position > 0) {
                    slideLayout.setVisibility(View.GONE);
                    //切换视频埋点
                    EventLogger.reportTalkingDataEvent(FastOpenVideoDemoActivity.this, "401004", "滑动到下个视频");
                }
                pageChangeCount++;
                //滑动3次自动弹出弹窗
                if (position == 2 || pageChangeCount >= 3) {
                    showRechargeDialog();
                }
            }
        });
    }

    /**
     * Only positions 1 and 2 have their own icon and text; 0 and every other value use the default
     * branch.
     */
    private void updateCountry(int position) {
        switch (position) {
            case 1: {
                countryIcon.setImageResource(R.drawable.ca_la_icon);
                countryName.setText(R.string.fast_open_demo_country_ca);
                break;
            }
            case 2: {
                countryIcon.setImageResource(R.drawable.ua_la_icon);
                countryName.setText(R.string.fast_open_demo_country_us);
                break;
            }
            default: {
                countryIcon.setImageResource(R.drawable.jp_la_icon);
                countryName.setText(R.string.fast_open_demo_country_jp);
                break;
            }
        }
    }

    /**
     * The countdown end is kept in ConfigPrefs as epoch seconds, so the countdown runs on across
     * visits. If the stored value is 0, a new end is created. If it is still in the future, it is
     * reused. If it has passed or is 1 or less, it is cleared to 0 and the method calls itself
     * once to take the first branch.
     */
    private void showRedEnvelopeDialog(Activity activity) {
        redEnvelopeDialog = null;
        long totalSeconds = 3600;

        long countDownTime = ConfigPrefs.getLong(activity, "red_envelope_count_doun_time");
        if (countDownTime == 0) {
            long currentSeconds = System.currentTimeMillis() / 1000;
            long expire = totalSeconds + currentSeconds;

            Random random = new Random();
            // nextInt(30) gives 0 to 29. With the current time at 1,000,000 s, the end lands
            // between 1,003,571 and 1,003,600.
            expire = expire - (random.nextInt(30));

            ConfigPrefs.putLong2(activity, "red_envelope_count_doun_time", expire);
            redEnvelopeDialog = new BuyVipDialog(activity, expire, true);
        } else {
            long currentSeconds = System.currentTimeMillis() / 1000;
            if (countDownTime <= 1 || countDownTime <= currentSeconds) {
                ConfigPrefs.putLong2(activity, "red_envelope_count_doun_time", 0);
                showRedEnvelopeDialog(activity);
                return;
            }
            redEnvelopeDialog = new BuyVipDialog(activity, countDownTime, true);
        }
        if (redEnvelopeDialog != null) {
            redEnvelopeDialog.setListener(new BuyVipDialog.BuyVipListener() {
                @Override
                public void onBuy() {
                    // Buying opens the purchase page and closes this demo, just as JoinVipDialog's
                    // join does.
                    PurchaseVipActivity.openRecharge(activity, 1);
                    finish();
                }

                @Override
                public void onClose() {
                    finish();
                }
            });
            if (!redEnvelopeDialog.isShow()) {
                //红包出现的次数
                EventLogger.reportTalkingDataEvent(activity, "红包出现", "红包出现的次数");
                redEnvelopeDialog.show();
                shouldFinish = true;
            }
        }
    }

    /**
     * Starts the page with no extras; all of its content is built in.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FastOpenVideoDemoActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Lets the videos run full screen under a transparent status bar; needs only the window, so it
     * also works before the views are bound.
     */
    private void refreshUi() {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content draw behind the transparent status bar, and LAYOUT_STABLE
        // keeps the reported insets from changing when bars show or hide.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}

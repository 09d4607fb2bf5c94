/*
 * Runs the home video screen. It shows a grid of home items from the presenter and a grid of four
 * extra tools, and each tap picks one video and hands it to a processing screen. A tap records its
 * route in toolMode: 0 for home items, with homeItemType taken from the presenter; -1 for the
 * cover tool; and 1 to 3 for mirror, reverse and spin. The tap then passes a write-storage
 * permission gate and opens the video picker under requestCode. onActivityResult checks the picked
 * video's duration and calls processVideo, which asks the presenter for thumbnails when toolMode
 * is 0 or below and for a prepared video otherwise. Results return through onThumbnailsReady or
 * onVideoReady, which read the same two fields to choose the next activity, so the fields must not
 * change between the tap and the callback.
 */
package com.tordabex.home.fragments;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.tordabex.common.AppConfig;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.AddLogoActivity;
import com.tordabex.home.CropActivity;
import com.tordabex.home.DeleteLogoActivity;
import com.tordabex.home.FrontCoverVideoActivity;
import com.tordabex.home.HomeFileActivity;
import com.tordabex.home.MirrorVideoActivity;
import com.tordabex.home.NeedPermissionActivity;
import com.tordabex.home.RechargeActivity;
import com.tordabex.home.ReverseVideoActivity;
import com.tordabex.home.SpinVideoActivity;
import com.tordabex.home.TikTokDownloadActivity;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.Utils.GlideImageLoader;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.adapter.HomeVideoAdapter;
import com.tordabex.home.adapter.VideoOtherToolsAdapter;
import com.tordabex.home.bean.HomeVideoBean;
import com.tordabex.home.bean.VideoOtherToolsBean;
import com.tordabex.home.dialog.ConfirmDialog;
import com.tordabex.home.dialog.JoinVipDialog;
import com.tordabex.home.dialog.DiscountDialog;
import com.tordabex.home.presenter.HomeVideoPresenter;
import com.tordabex.home.view.HomeVideoView;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.loadodo.tkhelper.R;

import java.util.ArrayList;
import java.util.List;

import per.goweii.actionbarex.ActionBarEx;

public class HomeVideoFragment extends BaseMvpFragment<HomeVideoPresenter> implements HomeVideoView {

    /**
     * Shared instance handed out by getInstance; onDestroy clears it only when it still points at
     * the instance being destroyed.
     */
    private static HomeVideoFragment videoFragment;

    private RecyclerView toolsRecycler;
    private RecyclerView gridRecycler;
    private RelativeLayout vipEntry;

    private RelativeLayout vipLayout, notVipLayout;

    /**
     * Route chosen by the last tap: 0 for home items, -1 for the cover tool, 1 mirror, 2 reverse,
     * 3 spin. processVideo and both result callbacks read it after the picker returns, so it must
     * be set before the picker opens.
     */
    private int toolMode;
    /**
     * Type of the last tapped home item as reported by the presenter. It only matters while
     * toolMode is 0, when onThumbnailsReady maps 1, 2 and 3 to the logo-add, logo-remove and crop
     * screens.
     */
    private int homeItemType;

    /**
     * Passed to the picker and compared in onActivityResult, so results for any other request are
     * not treated as a picked video.
     */
    int requestCode = 1000;

    private VideoOtherToolsAdapter toolsAdapter;
    private HomeVideoAdapter homeAdapter;
    private ActionBarEx actionBar;

    //判断会员状态
    private void updateVipViews() {
        // Audit mode removes the VIP entry entirely (GONE). Status 1 shows the member layout; any
        // other status makes it INVISIBLE, so it keeps its space while the non-member layout is
        // shown instead.
        vipEntry.setVisibility(TkConfigUtils.isAuditMode() ? View.GONE : View.VISIBLE);
        vipLayout.setVisibility(TkConfigUtils.getVipStatus() == 1 ? View.VISIBLE : View.INVISIBLE);

        //隐藏 开通会员按钮
        notVipLayout.setVisibility(TkConfigUtils.getVipStatus() == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Lazily creates the shared instance; every call returns the same object until onDestroy
     * clears the field.
     */
    public static HomeVideoFragment getInstance() {

        if (videoFragment == null) {
            videoFragment = new HomeVideoFragment();
        }

        return videoFragment;
    }

    private void pickVideo() {
        // The picker's image loader is installed before each launch, so it is in place whichever
        // screen opened the picker first.
        BoxingMediaLoader.getInstance().init(new GlideImageLoader());

        // VIDEO mode limits the picker to videos; the drawable is used for the video duration
        // display.
        BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.VIDEO);
        // setting config here
        config.withVideoDurationRes(R.drawable.view_video_progress_play_btn);

        Boxing picker = Boxing.of(config);

        picker.withIntent(getContext(), BoxingActivity.class);
        // Starting from this fragment sends the result to this fragment's onActivityResult with
        // requestCode.
        picker.start(this, requestCode);
    }


    private void initHomeGrid() {

        // Two columns. Items come from presenter.getHomeItems, the same source that getItemType is
        // asked about by position, and clicks go through HomeItemClickListener, which applies the
        // storage permission gate before handleHomeItem.
        homeAdapter = new HomeVideoAdapter(R.layout.item_home);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridRecycler.setLayoutManager(gridLayoutManager);
        gridRecycler.setAdapter(homeAdapter);
        homeAdapter.setOnHomeItemClickListener(new HomeItemClickListener(this));

        homeAdapter.setNewData(presenter.getHomeItems());
    }


    /**
     * With a loaded config whose discount dialog type is 1, only the discount dialog is shown. Any
     * other type, or a null config, shows the join-VIP dialog instead; its join button opens
     * RechargeActivity and its close button does nothing.
     */
    private void showRechargeDialog() {

        if (AppConfig.getConfig() != null && AppConfig.getConfig().getDisCountDialogType() == 1) {
            DiscountDialog.show(getActivity());
            return;
        }


        JoinVipDialog joinVipDialog = new JoinVipDialog(getContext());
        joinVipDialog.setListener(new JoinVipDialog.JoinVipListener() {
            @Override
            public void onJoin() {

                Intent intent = new Intent(getContext(), RechargeActivity.class);
                getContext().startActivity(intent);
            }

            @Override
            public void onClose() {

            }
        });
        joinVipDialog.show();

    }

    private void processVideo(String videoPath, int duration) {
        // The loading indicator stays up until onThumbnailsReady hides it.
        showLoading(true);
        // Thumbnails are made for toolMode 0 and -1, the routes whose next screens take a
        // thumbnail list; for example the cover tool (-1) lands here. Modes 1 to 3 only need the
        // prepared video path. Both calls work under a thumb folder in the app cache directory.
        if (toolMode == 0 || toolMode < 0) {
            presenter.createThumbnails(
                    videoPath, getActivity().getCacheDir() + "/thumb/", duration);
        } else {
            presenter.prepareVideo(videoPath, getActivity().getCacheDir() + "/thumb/");
        }
    }

    private void initTools() {
        // The names double as keys: onToolClick compares the clicked name against these exact
        // strings, so a renamed entry must be changed in both places.
        List<VideoOtherToolsBean> toolsBeans = new ArrayList<>();
        toolsBeans.add(new VideoOtherToolsBean("视频镜像", R.drawable.ic_main_mirror_icon));
        toolsBeans.add(new VideoOtherToolsBean("更改封面", R.drawable.ic_main_front_cover_icon));
        toolsBeans.add(new VideoOtherToolsBean("视频倒放", R.drawable.ic_main_reverse_video_icon));
        toolsBeans.add(new VideoOtherToolsBean("视频旋转", R.drawable.ic_main_spin_icon));


        toolsAdapter = new VideoOtherToolsAdapter(R.layout.video_other_tools_item);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        toolsRecycler.setLayoutManager(gridLayoutManager);
        toolsRecycler.setAdapter(toolsAdapter);
        toolsAdapter.setListener(new VideoOtherToolsAdapter.ToolClickListener() {
            @Override
            public void onToolClick(String name) {

                // toolMode is set before the permission check because the picker may open later,
                // after a grant, and the result path reads the field then. A name that matches no
                // branch does nothing.
                if (name.equals("视频镜像")) {
                    toolMode = 1;
                    checkPermissionAndRun();
                    EventLogger.reportTalkingDataEvent(getContext(), "306005", "视频镜像");
                } else if (name.equals("更改封面")) {
                    toolMode = -1;
                    checkPermissionAndRun();
                    EventLogger.reportTalkingDataEvent(getContext(), "306006", "更改封面");
                } else if (name.equals("视频倒放")) {
                    toolMode = 2;
                    checkPermissionAndRun();
                    EventLogger.reportTalkingDataEvent(getContext(), "306007", "视频倒放");
                } else if (name.equals("视频旋转")) {
                    toolMode = 3;
                    checkPermissionAndRun();
                    EventLogger.reportTalkingDataEvent(getContext(), "306008", "视频旋转");
                }


            }
        });

        toolsAdapter.setNewData(toolsBeans);

    }

    /**
     * Resets toolMode to 0 so the thumbnail callback routes by homeItemType. Types 1 to 3 open the
     * picker and report an event. Type 4 opens the download screen without picking, and type 0 or
     * any other value does nothing.
     */
    final void handleHomeItem(int position) {
        toolMode = 0;
        homeItemType = presenter.getItemType(position);
        switch (homeItemType) {
            case 0:
                break;
            case 1:

                pickVideo();

                EventLogger.reportTalkingDataEvent(getContext(), "306004", "视频加水印");

                break;
            case 2:

                pickVideo();

                EventLogger.reportTalkingDataEvent(getContext(), "306002", "视频去水印");

                break;
            case 3:

                pickVideo();

                EventLogger.reportTalkingDataEvent(getContext(), "306003", "自动裁剪");
                break;
            case 4:

                EventLogger.reportTalkingDataEvent(getContext(), "306001", "无水印下载");

                // The hot icon is cleared on the grid's first item (index 0) whichever position
                // was tapped, and the grid is then redrawn.
                HomeVideoBean bean = homeAdapter.getData().get(0);
                bean.isShowHotIcon = false;
                homeAdapter.notifyDataSetChanged();

                // The false flag is written to shared preferences under the watermark key from
                // AppConstants, so it outlives this screen.
                com.blankj.utilcode.util.SPUtils.getInstance().put(AppConstants.videoTiktokWatermarkKey, false);

                TikTokDownloadActivity.start(getActivity());

                break;
        }
    }

    /**
     * Picks directly only when write permission is granted. Otherwise NeedPermissionActivity is shown.
     * Allowing it requests write permission: denial shows a toast and a grant picks a video.
     * Cancel does nothing.
     */
    private void checkPermissionAndRun() {
        if (com.blankj.utilcode.util.PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pickVideo();
        } else {
            NeedPermissionActivity.start(getActivity(), 2, new NeedPermissionActivity.PermissionCallback() {
                @Override
                public void onAllow() {
                    XXPermissions request = XXPermissions.with(getContext());
                    request.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    request.request(new OnPermissionCallback() {
                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            ToastUtils.show("请先设置读写权限");
                        }

                        @Override
                        public void onGranted(List<String> permissions, boolean areAllGranted) {
                            pickVideo();
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {

        // Inflated without a parent. Both recyclers are looked up before initHomeGrid and
        // initTools, which configure them.
        View view = inflater.inflate(R.layout.fragment_home_video, null);
        gridRecycler = view.findViewById(R.id.gv_home);
        LinearLayout llCheckIn = view.findViewById(R.id.ll_check_in);
        vipLayout = view.findViewById(R.id.home_is_vip_layout);
        notVipLayout = view.findViewById(R.id.home_not_vip_layout);

        toolsRecycler = view.findViewById(R.id.other_tools_recycle);
        actionBar = view.findViewById(R.id.action_bar);
        // The action bar is hidden, yet its right button still gets a click listener further down.
        actionBar.setVisibility(View.GONE);
        initHomeGrid();
        initTools();

        vipEntry = view.findViewById(R.id.rl_vip);
        vipEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Members (status 1) get no reaction; everyone else sees the recharge dialog.
                if (TkConfigUtils.getVipStatus() != 1) {
                    showRechargeDialog();
                }
            }
        });

        actionBar.getView(R.id.right_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFileActivity.start(getActivity());
                EventLogger.reportTalkingDataEvent(getContext(), "306009", "文件");
            }
        });
        return view;
    }

    @Override
    public void onThumbnailsReady(String result, ArrayList<String> list) {
        hideLoading();
        // Mode 0 routes by homeItemType, passing the video under "video" and the thumbnail list
        // under "tns". Mode -1 opens the cover screen. Positive modes never call createThumbnails,
        // so they do not arrive here.
        if (toolMode == 0) {
            Intent intent = new Intent();
            switch (homeItemType) {
                case 1:
                    intent = new Intent(getActivity(), AddLogoActivity.class);
                    break;
                case 2:
                    intent = new Intent(getActivity(), DeleteLogoActivity.class);
                    break;
                case 3:
                    intent = new Intent(getActivity(), CropActivity.class);
                    break;
            }
            Bundle mBundle = new Bundle();
            mBundle.putString("video", result);
            mBundle.putStringArrayList("tns", list);
            intent.putExtras(mBundle);
            startActivity(intent);
        } else if (toolMode == -1) {
            FrontCoverVideoActivity.start(getContext(), result, list);
        }
    }

    /**
     * Forwards the prepared path to the mirror, reverse or spin screen for toolMode 1, 2 or 3; any
     * other mode is ignored.
     */
    @Override
    public void onVideoReady(String result) {
        switch (toolMode) {
            case 1:
                MirrorVideoActivity.start(getContext(), result);
                break;
            case 2:
                ReverseVideoActivity.start(getContext(), result);
                break;
            case 3:
                SpinVideoActivity.start(getContext(), result);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code only reach the base class.
        if (requestCode != this.requestCode) {
            return;
        }
        // A null or empty result, such as after backing out of the picker, does nothing, and only
        // the first picked item is used.
        List<BaseMedia> medias = Boxing.getResult(data);
        if (medias != null && medias.size() > 0) {
            BaseMedia media = medias.get(0);
            // Declared final so the dialog listener can capture it.
            final int duration = VideoUtils.getDuration(media.getPath());
            // Duration decides the path. A value such as 75000 shows a confirmation dialog and
            // processes only on confirm, while cancel drops the video. -1 means the video could
            // not be read and shows a toast. A value such as 45000 goes straight to processVideo.
            if (duration >= 60000) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), StringUtils.getString(R.string.media_picker_tip), StringUtils.getString(R.string.media_picker_tip_msg), new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        processVideo(media.getPath(), duration);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                confirmDialog.show();
            } else if (duration == -1) {
                showToast("读取视频信息错误");
            } else {
                processVideo(media.getPath(), duration);
            }
        }
    }

    /**
     * Show and hide transactions do not resume the fragment, so VIP views are refreshed here when
     * it becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateVipViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed but hidden fragment skips the refresh; it gets one from onHiddenChanged when
        // shown.
        if (this.isVisible()) {
            updateVipViews();
        }
    }

    @Nullable
    @Override
    public HomeVideoPresenter createPresenter() {
        return new HomeVideoPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared field only when it still points at this instance, so a newer instance
        // created in the meantime is kept.
        if (videoFragment == this) {
            videoFragment = null;
        }
    }

    public void showToast(@NonNull String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Static nested class that holds the fragment explicitly. It repeats the gate of
     * checkPermissionAndRun, but an already-held or newly granted permission leads to
     * handleHomeItem with the tapped position instead of pickVideo.
     */
    static class HomeItemClickListener implements HomeVideoAdapter.OnHomeItemClickListener {

        final HomeVideoFragment fragment;

        HomeItemClickListener(HomeVideoFragment fragment){
            this.fragment = fragment;
        }

        @Override
        public void onHomeItemClick(int position) {
            if (com.blankj.utilcode.util.PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                fragment.handleHomeItem(position);
            } else {
                NeedPermissionActivity.start(fragment.getActivity(), 2, new NeedPermissionActivity.PermissionCallback() {
                    @Override
                    public void onAllow() {
                        XXPermissions request = XXPermissions.with(fragment.getContext());
                        request.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        request.request(new OnPermissionCallback() {
                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                ToastUtils.show("请先设置读写权限");
                            }

                            @Override
                            public void onGranted(List<String> permissions, boolean areAllGranted) {
                                fragment.handleHomeItem(position);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

}

/*
 * Drives the video tools tab. It builds the fixed tool list once, maps a position to its tool
 * type, and either extracts thumbnails on a pool thread or checks a picked file in place. Results
 * go to the bound HomeVideoView on the main thread. Each callback checks view first, because the
 * screen may have unbound while the work ran.
 */
package com.tordabex.home.presenter;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.loadodo.tkhelper.R;
import com.tordabex.async.task.pool.TaskExecutor;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.FFmpegUtils;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.bean.HomeVideoBean;
import com.tordabex.home.view.HomeVideoView;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoPresenter extends BasePresenter<HomeVideoView> {
    /** Thumbnails per video: the strip of VideoThumbNailView spans ten of them. */
    private static final int THUMB_COUNT = 10;
    /**
     * Filled on the first getHomeItems call and reused afterwards, so getItemType returns 0 for
     * every position until then.
     */
    private final List<HomeVideoBean> items = new ArrayList<>();

    /** Item 0 is the download tile, whose hot mark HomeVideoFragment clears. */
    public List<HomeVideoBean> getHomeItems() {
        if (items.isEmpty()) {
            items.add(new HomeVideoBean("无水印下载", R.drawable.ic_home_download, 4,
                    SPUtils.getInstance().getBoolean(AppConstants.videoTiktokWatermarkKey, true)));
            items.add(new HomeVideoBean("视频加水印", R.drawable.ic_home_add_logo, 1, false));
            items.add(new HomeVideoBean("视频去水印", R.drawable.ic_home_delete_logo, 2, false));
            items.add(new HomeVideoBean("自动裁剪", R.drawable.ic_home_crop, 3, false));
        }
        return items;
    }

    /** 0 none, 1 add logo, 2 delete logo, 3 crop, 4 download. */
    public int getItemType(int position) {
        // An out-of-range position, including a negative one, gives 0.
        return position >= 0 && position < items.size() ? items.get(position).type : 0;
    }

    public void createThumbnails(String videoPath, String outDir, int durationMs) {
        BackgroundTask<ArrayList<String>> task = new BackgroundTask<ArrayList<String>>() {
            @Override
            protected void doInBackground() {
                // The folder is emptied and recreated first, so thumbnails left from an earlier
                // video do not mix with the new ones.
                FileUtils.deleteAllInDir(outDir);
                FileUtils.createOrExistsDir(outDir);
                succeed(FFmpegUtils.getInstance().getThumbNails(videoPath, outDir, THUMB_COUNT, durationMs, null));
            }
        };
        task.execute(new TaskCallback<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> paths) {
                if (view == null) {
                    return;
                }
                view.hideLoading();
                // An empty path list is treated as an unreadable video.
                if (paths.isEmpty()) {
                    view.showToast("读取视频信息错误");
                } else {
                    view.onThumbnailsReady(videoPath, paths);
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (view != null) {
                    view.hideLoading();
                    view.showToast(e.getMessage());
                }
            }
        });
        // execute only registered the callback; the task runs once it is submitted here.
        TaskExecutor.getInstance().submit(task);
    }

    /** The one-step tools work on the picked file itself once it reads as a video. */
    public void prepareVideo(String videoPath, String outDir) {
        if (view == null) {
            return;
        }
        view.hideLoading();
        // A duration of 0 or less is treated as a file that is not a readable video.
        if (VideoUtils.getDuration(videoPath) > 0) {
            view.onVideoReady(videoPath);
        } else {
            view.showToast("读取视频信息错误");
        }
    }
}

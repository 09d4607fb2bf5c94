/*
 * Callbacks the presenter makes on the main thread to show thumbnails, results, progress and
 * messages.
 */
package com.tordabex.home.view;

import java.util.ArrayList;

/** What HomeVideoPresenter reports back to the video tools tab. */
public interface HomeVideoView {
    void onThumbnailsReady(String videoPath, ArrayList<String> thumbPaths);

    void onVideoReady(String resultPath);

    void showLoading(boolean cancelable);

    void hideLoading();

    void showToast(String msg);
}

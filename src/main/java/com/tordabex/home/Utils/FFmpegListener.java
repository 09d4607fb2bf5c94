/*
 * FFmpegUtils.run sends exactly 1 once a run has written its output.
 */
package com.tordabex.home.Utils;

/** Progress of one ffmpeg run, 0..1; called on the worker thread. */
public interface FFmpegListener {
    void onProgress(float percent);
}

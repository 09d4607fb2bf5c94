// Stand-in for GSYVideoPlayer's GSYVideoManager (not served), shrunk name c.r.a.c_2: the one player
// playing now, its list position and tag, mute, and pause/resume/release of it.
package c.r.a;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private StandardGSYVideoPlayer current;
    private boolean needMute;

    /** instance() */
    public static c_2 q() {
        return INSTANCE;
    }

    /** setNeedMute */
    public void m(boolean needMute) {
        this.needMute = needMute;
        if (current != null) {
            current.applyMute();
        }
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public int getPlayPosition() {
        return current == null ? -22 : current.getPlayPosition();
    }

    public String getPlayTag() {
        return current == null ? "" : current.getPlayTag();
    }

    /** Makes player the one playing, releasing the one before. */
    public void setCurrentPlayer(StandardGSYVideoPlayer player) {
        if (current != null && current != player) {
            current.release();
        }
        current = player;
    }

    /** backFromWindowFull: there is no full-screen window in this stand-in, so back is never consumed. */
    public static boolean p(Context context) {
        return false;
    }

    /** onPause */
    public static void r() {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoPause();
        }
    }

    /** onResume */
    public static void s() {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoResume();
        }
    }

    /** releaseAllVideos */
    public static void t() {
        if (INSTANCE.current != null) {
            INSTANCE.current.release();
            INSTANCE.current = null;
        }
    }
}

// Stand-in for GSYVideoPlayer's GSYSampleCallBack (not served), shrunk name c.r.a.m.b_2: no-op player
// callbacks for the app to override; objects[0] is the title, objects[1] the player.
package c.r.a.m;

public class b_2 {
    /** onClickStartIcon: the start button started playback */
    public void i(String url, Object... objects) {
    }

    /** onClickStopFullscreen (this stand-in has no full-screen mode) */
    public void l(String url, Object... objects) {
    }

    /** onComplete: playback reached its end */
    public void m(String url, Object... objects) {
    }

    /** onStartPrepared: playback is being started */
    public void t(String url, Object... objects) {
    }

    /** onTouchScreenSeekVolume (this stand-in has no touch gestures) */
    public void w(String url, Object... objects) {
    }
}

// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (not served), shrunk name c.r.a.k.a: applies a row player's
// options in build(); full-screen, rotation, cache and gesture options have nothing to act on here.
package c.r.a.k;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import c.r.a.m.b_2;

public class a {
    private String url;
    private String title;
    private boolean looping;
    private String playTag = "";
    private int playPosition = -22;
    private b_2 callBack;

    public a setIsTouchWiget(boolean isTouchWiget) {
        return this;
    }

    public a setUrl(String url) {
        this.url = url;
        return this;
    }

    public a setVideoTitle(String title) {
        this.title = title;
        return this;
    }

    public a setCacheWithPlay(boolean cacheWithPlay) {
        return this;
    }

    public a setRotateViewAuto(boolean rotateViewAuto) {
        return this;
    }

    public a setLockLand(boolean lockLand) {
        return this;
    }

    public a setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    public a setPlayTag(String playTag) {
        this.playTag = playTag;
        return this;
    }

    public a setShowFullAnimation(boolean showFullAnimation) {
        return this;
    }

    public a setNeedLockFull(boolean needLockFull) {
        return this;
    }

    public a setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
        return this;
    }

    public a setVideoAllCallBack(b_2 callBack) {
        this.callBack = callBack;
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        player.setUp(url, false, title);
        player.setLooping(looping);
        player.setPlayTag(playTag);
        player.setPlayPosition(playPosition);
        player.setVideoAllCallBack(callBack);
    }
}

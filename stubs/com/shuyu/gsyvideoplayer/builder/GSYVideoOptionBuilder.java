// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (not served): applies a row player's
// options in build(); full-screen, rotation, cache and gesture options have nothing to act on here.
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public class GSYVideoOptionBuilder {
    private String url;
    private String title;
    private boolean looping;
    private String playTag = "";
    private int playPosition = -22;
    private GSYSampleCallBack callBack;

    /**
     * The argument is dropped here, as in the cache, rotation, lock and full-screen setters;
     * GSYVideoPlayer's builder applies each in build().
     */
    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) {
        return this;
    }

    public GSYVideoOptionBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String title) {
        this.title = title;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        return this;
    }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) {
        return this;
    }

    public GSYVideoOptionBuilder setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    public GSYVideoOptionBuilder setPlayTag(String playTag) {
        this.playTag = playTag;
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedLockFull(boolean needLockFull) {
        return this;
    }

    public GSYVideoOptionBuilder setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void build(StandardGSYVideoPlayer player) {
        // Caching is always off here, whereas the library passes setCacheWithPlay's value.
        player.setUp(url, false, title);
        player.setLooping(looping);
        player.setPlayTag(playTag);
        player.setPlayPosition(playPosition);
        player.setVideoAllCallBack(callBack);
    }
}

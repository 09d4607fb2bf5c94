package com.tordabex.home.View.ext.widget.player;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

//基于exoplayer的播放器基类
public abstract class BasePlayer extends SimpleExoPlayer implements Player.Listener {

    /**
     * Passes the subclass's builder on to the SimpleExoPlayer constructor, which reads it.
     */
    protected BasePlayer(SimpleExoPlayer.Builder builder) {
        super(builder);
    }

    //是否准备播放
    public abstract boolean isReady();
}

package com.tordabex.home.View.ext.widget.player;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

//基于exoplayer的播放器基类
public abstract class BasePlayer extends SimpleExoPlayer implements Player.Listener {

    /**
     * Takes no arguments and passes null to the SimpleExoPlayer constructor.
     */
    protected BasePlayer() {
        super(null);
    }

    //是否准备播放
    public abstract boolean isReady();
}

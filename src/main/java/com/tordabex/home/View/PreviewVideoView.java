/*
 * Wraps a MediaPlayer and a SurfaceView. setUrl creates a player and prepares it asynchronously.
 * Once it is prepared, fitVideo shrinks the centered surface to the video's aspect ratio and hands
 * the same box to the listener. play and pause act only while prepared, and a tap on the view
 * toggles between them. The surface callbacks attach and detach the display, and a player is freed
 * only by the next setUrl or by release.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

/**
 * Plays one video fitted inside this view (tap to play or pause) and reports the fitted area, so
 * a cover image can be laid over it.
 */
public class PreviewVideoView extends RelativeLayout implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private MediaPlayer player;
    /**
     * Stays false until the onPrepared callback runs; play, pause and fitVideo check it because
     * MediaPlayer rejects those calls before preparation.
     */
    private boolean prepared;
    private PlayerListener listener;

    public PreviewVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, centered(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        setOnClickListener(v -> {
            if (player != null && player.isPlaying()) {
                pause();
            } else {
                play();
            }
        });
    }

    public void setUrl(String url) {
        // Frees any earlier player first, so only one exists at a time.
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (listener != null) {
                listener.onPrepared();
            }
            // Runs after prepare because the video's width and height are known only then.
            fitVideo();
        });
        // At the end of the video the player returns to the first frame and stays stopped until
        // the next play.
        player.setOnCompletionListener(mp -> mp.seekTo(0));
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void play() {
        if (player != null && prepared) {
            player.start();
            if (listener != null) {
                // Tells the listener that playback started, so a cover laid over the video can be
                // hidden.
                listener.onCoverHidden();
            }
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Deferred to a later message, so the surface's params change outside the current layout
        // pass.
        post(this::fitVideo);
    }

    private void fitVideo() {
        // Skips until there is a prepared player, a measured view and a known video size; it runs
        // again on prepare and on each size change.
        if (player == null || !prepared || getWidth() == 0 || player.getVideoWidth() <= 0 || player.getVideoHeight() <= 0) {
            return;
        }
        // The larger of the two ratios makes the video fit inside the view. A 1920x1080 video in a
        // 1080x1920 view gives ratios 1.78 and 0.56, so scale is 1.78 and the surface becomes
        // 1080x607, centered.
        float scale = Math.max((float) player.getVideoWidth() / getWidth(), (float) player.getVideoHeight() / getHeight());
        int width = (int) (player.getVideoWidth() / scale), height = (int) (player.getVideoHeight() / scale);
        surfaceView.setLayoutParams(centered(width, height));
        if (listener != null) {
            // Gets its own params object, so the listener can apply it to another view without
            // sharing the surface's.
            listener.onLayoutChanged(centered(width, height));
        }
    }

    private static LayoutParams centered(int width, int height) {
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(CENTER_IN_PARENT);
        return params;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each time the surface is created, the current player is given it as its display.
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display before the surface goes away, so the player does not keep drawing
        // into it.
        if (player != null) {
            player.setDisplay(null);
        }
    }

    public interface PlayerListener {
        void onLayoutChanged(RelativeLayout.LayoutParams params);

        void onCoverHidden();

        void onPrepared();
    }
}

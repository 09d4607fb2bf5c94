/*
 * Loads GIF resources into an ImageView with Glide, tied to the lifecycle of the given context,
 * and sets how often they loop. All the overloads reach loadGif; without a count the animation
 * loops forever.
 */
package com.tordabex.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Shows animated GIF drawables.
 */
public class ImageLoader {
    public static void load(Context context, ImageView view, int resId) {
        loadGif(context, view, resId, GifDrawable.LOOP_FOREVER);
    }

    public static void load(Context context, ImageView view, int resId, int loopCount) {
        loadGif(context, view, resId, loopCount);
    }

    /** Plays the GIF loopCount times (GifDrawable.LOOP_FOREVER for endless). */
    public static void loadGif(Context context, ImageView view, int resId, int loopCount) {
        // A null view makes the call a no-op.
        if (view == null) {
            return;
        }
        Glide.with(context).asGif().load(resId).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure in its usual way.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // The loop count is set when the drawable is ready and before it is shown, because
                // returning false lets Glide put it into the view.
                resource.setLoopCount(loopCount);
                return false;
            }
        }).into(view);
    }
}

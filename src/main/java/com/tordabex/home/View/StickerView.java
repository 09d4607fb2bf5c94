/*
 * A draggable ImageView over the video, built either from a rendered text bitmap with its
 * SloganConfigBean or from an image file. onTouchEvent moves it by translation once the finger
 * passes the touch slop. A tap without movement becomes performClick, which the parent layout uses
 * for selection. getStickerItem reports where the sticker sits and which image file holds its
 * pixels.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.tordabex.home.bean.SloganConfigBean;
import com.tordabex.home.bean.StickerBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A text sticker (bitmap from SloganEditActivity with its config) or an image sticker (a picked
 * file) that the user drags over the video; a tap without a drag counts as a click.
 */
public class StickerView extends AppCompatImageView {
    /**
     * Set only for text stickers; image stickers keep it null and report imagePath instead.
     */
    private Bitmap bitmap;
    private SloganConfigBean config;
    private String imagePath;
    private float lastX, lastY;
    private boolean moved;

    public StickerView(Context context, Bitmap bitmap, SloganConfigBean config) {
        super(context);
        setSticker(bitmap, config);
    }

    public StickerView(Context context, String imagePath) {
        super(context);
        this.imagePath = imagePath;
        // With adjusted bounds and 120dp limits, the picked image keeps its aspect ratio inside a
        // 120dp square.
        setAdjustViewBounds(true);
        setMaxWidth(SizeUtils.dp2px(120));
        setMaxHeight(SizeUtils.dp2px(120));
        try (FileInputStream in = new FileInputStream(imagePath)) {
            // Try-with-resources closes the stream; a read error is only logged and leaves the
            // view without an image.
            setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setSticker(Bitmap bitmap, SloganConfigBean config) {
        this.bitmap = bitmap;
        this.config = config;
        setImageBitmap(bitmap);
    }

    public SloganConfigBean getConfig() {
        return config;
    }

    /** Position and size over the video surface, and the image file to draw there. */
    public StickerBean getStickerItem() {
        StickerBean bean = new StickerBean();
        // getX and getY include the drag translation, so these give the position where the user
        // left the sticker.
        bean.x = getX();
        bean.y = getY();
        bean.width = getWidth();
        bean.height = getHeight();
        bean.path = imagePath;
        if (bean.path == null && bitmap != null) {
            // The name comes from the bitmap's identity hash, so repeated calls for the same
            // bitmap reuse one file, and setSticker with a new bitmap leads to a new file.
            File png = new File(getContext().getCacheDir(), "ffmpeg/sticker_" + System.identityHashCode(bitmap) + ".png");
            // If the file is missing and saving fails, path stays null.
            if (png.exists() || ImageUtils.save(bitmap, png, Bitmap.CompressFormat.PNG)) {
                bean.path = png.getAbsolutePath();
            }
        }
        return bean;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, which
                // would shift view-relative ones.
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Returning true on down is what makes this view receive the move and up events
                // that follow.
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
                // Until the finger travels past the slop nothing moves and lastX/lastY stay put,
                // so small moves add up. With a 16px slop, a 10px move does nothing; a further
                // 10px (20px from down) moves the sticker the full 20px at once.
                if (moved || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                    setTranslationX(getTranslationX() + dx);
                    setTranslationY(getTranslationY() + dy);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a touch that never passed the slop counts as a click.
                if (!moved) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

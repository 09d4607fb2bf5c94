/*
 * Tracks which sticker was tapped last. Each StickerView added as a child gets a click listener
 * that remembers it as selected and, for text stickers, hands its config to the OnSelectedListener
 * so an editor can open. The editor's result comes back through replaceSticker, which redraws that
 * same sticker. getStickerViewList collects all stickers for export.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tordabex.home.bean.SloganConfigBean;

import java.util.LinkedList;

/** Holds the stickers laid over the video; tapping a text sticker selects it for editing. */
public class StickerViewLayout extends RelativeLayout {
    private StickerView selected;
    private OnSelectedListener listener;

    public StickerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof StickerView) {
            // Replaces any click listener the sticker had before it was added.
            child.setOnClickListener(v -> {
                selected = (StickerView) v;
                // Image stickers still become selected, but with no config they raise no callback.
                if (listener != null && selected.getConfig() != null) {
                    listener.onSelected(selected.getConfig());
                }
            });
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    /** Gives the selected text sticker the editor's new bitmap and config. */
    public void replaceSticker(Bitmap bitmap, SloganConfigBean config) {
        // Does nothing until a sticker has been tapped.
        if (selected != null) {
            selected.setSticker(bitmap, config);
        }
    }

    public LinkedList<StickerView> getStickerViewList() {
        // Builds a fresh list in child order, which is drawing order; other child views are
        // skipped.
        LinkedList<StickerView> list = new LinkedList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof StickerView) {
                list.add((StickerView) getChildAt(i));
            }
        }
        return list;
    }

    public interface OnSelectedListener {
        void onSelected(SloganConfigBean bean);
    }
}

/*
 * Places a draggable translucent box over the video preview. When the tool runs, it converts the
 * box's on-screen position and size into video pixels and asks FFmpegUtils to remove the logo in
 * that rectangle. areaLayout is given the preview's reported layout whenever it changes, so its
 * coordinates line up with the displayed picture. runTool depends on this, because it scales by
 * areaLayout's size rather than the preview's.
 */
package com.tordabex.home;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.loadodo.tkhelper.R;
import com.tordabex.home.Utils.FFmpegListener;
import com.tordabex.home.Utils.FFmpegUtils;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.View.PreviewVideoView;
import com.tordabex.home.View.StickerView;
import com.tordabex.home.View.StickerViewLayout;

/** Removes a logo: the user drags the box over it, and that area is blurred away. */
public class DeleteLogoActivity extends VideoToolActivity {
    private StickerViewLayout areaLayout;
    private StickerView box;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        areaLayout = findViewById(R.id.svl_logo_area);
        areaLayout.setVisibility(View.VISIBLE);
        // The box image is a 90x36 dp bitmap filled with a half-transparent colour, so the video
        // stays visible underneath.
        Bitmap area = Bitmap.createBitmap(SizeUtils.dp2px(90), SizeUtils.dp2px(36), Bitmap.Config.ARGB_8888);
        area.eraseColor(Color.parseColor("#88FE2C55"));
        box = new StickerView(this, area, null);
        areaLayout.addView(box, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The box is moved over the picture only, which the preview fits inside itself.
        previewVideoView.setPlayerListener(new PreviewVideoView.PlayerListener() {
            @Override
            public void onLayoutChanged(RelativeLayout.LayoutParams params) {
                areaLayout.setLayoutParams(params);
            }

            @Override
            public void onCoverHidden() {
            }

            @Override
            public void onPrepared() {
            }
        });
    }

    @Override
    protected String toolTitle() {
        return "视频去水印";
    }

    @Override
    protected int runTool(String in, String out, FFmpegListener listener) {
        // These are scale factors from layout pixels to video pixels. Math.max(1, ...) avoids
        // dividing by zero before the layout is measured. Example: a 1080-wide video shown 360 px
        // wide gives sx = 3, so a box at x = 40 that is 120 wide maps to x = 120 and width 360.
        float sx = (float) VideoUtils.getVideoWidth(in) / Math.max(1, areaLayout.getWidth());
        float sy = (float) VideoUtils.getVideoHeight(in) / Math.max(1, areaLayout.getHeight());
        return FFmpegUtils.getInstance().removeLogo(in, out, (int) (box.getX() * sx), (int) (box.getY() * sy),
                (int) (box.getWidth() * sx), (int) (box.getHeight() * sy), listener);
    }
}

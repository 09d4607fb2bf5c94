/*
 * Lets the user pick one of five aspect ratios from a horizontal list and, when the tool runs,
 * crops the video to the largest centred rectangle of that ratio. onCreate fills items once.
 * select keeps the selected index and each item's highlighted background in step, then refreshes
 * the adapter. runTool reads items.get(selected), and select(0) at creation means a valid choice
 * exists before any run.
 */
package com.tordabex.home;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loadodo.tkhelper.R;
import com.tordabex.home.Utils.FFmpegListener;
import com.tordabex.home.Utils.FFmpegUtils;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.adapter.ScaleTypeAdapter;
import com.tordabex.home.bean.ScaleTypeItem;

import java.util.ArrayList;

/** Crops the largest centred area of the chosen width:height ratio. */
public class CropActivity extends VideoToolActivity {
    private final ArrayList<ScaleTypeItem> items = new ArrayList<>();
    private ScaleTypeAdapter adapter;
    /**
     * Index into items. It is set only by select and starts at 0.
     */
    private int selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[][] ratios = {{1, 1}, {3, 4}, {4, 3}, {9, 16}, {16, 9}};
        for (int[] r : ratios) {
            // The label is built from the pair, such as "16:9". The same two numbers are kept as
            // ratioW and ratioH for runTool.
            items.add(new ScaleTypeItem(r[0] + ":" + r[1], r[0], r[1], R.drawable.bg_scale_type));
        }
        RecyclerView recycler = findViewById(R.id.rv_scale_type);
        recycler.setVisibility(View.VISIBLE);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ScaleTypeAdapter(this);
        adapter.setOnItemClickListener((view, position) -> select(position));
        recycler.setAdapter(adapter);
        select(0);
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).backgroundId = i == position ? R.drawable.bg_scale_type_selected : R.drawable.bg_scale_type;
        }
        adapter.setItems(items);
    }

    @Override
    protected String toolTitle() {
        return "自动裁剪";
    }

    @Override
    protected int runTool(String in, String out, FFmpegListener listener) {
        int vw = VideoUtils.getVideoWidth(in), vh = VideoUtils.getVideoHeight(in);
        ScaleTypeItem item = items.get(selected);
        int w = vw, h = vh;
        // Comparing cross-products avoids a division, and the long cast keeps large sizes from
        // overflowing int. Example: a 1920x1080 video with 9:16 gives 1920*16=30720 > 1080*9=9720,
        // so the video is too wide; w becomes 1080*9/16 = 607 and h stays 1080.
        if ((long) vw * item.ratioH > (long) vh * item.ratioW) {
            w = vh * item.ratioW / item.ratioH;
        } else {
            h = vw * item.ratioH / item.ratioW;
        }
        // Each side is rounded down to even, so 607 becomes 606, because common video pixel
        // formats need even sizes. The offsets then centre the crop: x = (1920-606)/2 = 657, y =
        // 0.
        w -= w % 2;
        h -= h % 2;
        return FFmpegUtils.getInstance().crop(in, out, (vw - w) / 2, (vh - h) / 2, w, h, listener);
    }
}

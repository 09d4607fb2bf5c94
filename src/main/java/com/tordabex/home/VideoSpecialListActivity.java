/*
 * Shows video categories in a two-column grid and opens VideoListActivity for the category the
 * user taps. loadSpecials makes a single request with nextId 0 and no paging. When that request
 * fails, nothing is shown and the grid stays empty.
 */
package com.tordabex.home;

import com.alibaba.fastjson.JSON;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.Utils.DensityUtil;
import com.tordabex.home.adapter.OperateVideoSpecialAdapter;
import com.tordabex.home.bean.VideoSpecialBean;
import com.loadodo.tkhelper.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoSpecialListActivity extends AppCompatActivity {


    private RecyclerView specialRv;

    private OperateVideoSpecialAdapter specialAdapter;

    /**
     * Must run after setContentView, because it looks up the grid view and starts loading right
     * away.
     */
    private void initViews() {
        specialRv = findViewById(R.id.video_special_rv);

        specialAdapter = new OperateVideoSpecialAdapter();
        specialAdapter.setListener(new OperateVideoSpecialAdapter.VideoSpecialClickListener() {
            @Override
            public void onVideoSpecialClick(VideoSpecialBean videoSpecialBean) {
                // The category id becomes VideoListActivity's "SPECIAL_ID", which that screen
                // parses as a long.
                VideoListActivity.start(VideoSpecialListActivity.this, videoSpecialBean.getId());
            }
        });
        specialRv.setLayoutManager(new GridLayoutManager(this, 2));
        specialRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 11 design pixels (converted by DensityUtil) of space at its top
                // and right; the left and bottom offsets are 0.
                outRect.set(0, DensityUtil.designPxToPx(VideoSpecialListActivity.this, 11), DensityUtil.designPxToPx(VideoSpecialListActivity.this, 11), 0);
            }
        });
        specialRv.setAdapter(specialAdapter);
        loadSpecials();
    }

    /**
     * Only the first page is requested. The "list" field of the data replaces the adapter
     * contents; a null response or empty data leaves the grid as it is.
     */
    private void loadSpecials() {
        Map<String, Object> params = new HashMap<>();
        params.put("nextId", 0);
        HttpClient.post("https://api.service.example/tkhelper/backstageConfig/videoCategoryList", JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    List<VideoSpecialBean> specials = JSON.parseArray(JSON.parseObject(response.getData()).getString("list"), VideoSpecialBean.class);
                    specialAdapter.setNewData(specials);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        }));
    }


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, VideoSpecialListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_special_layout);
        initViews();
    }
}

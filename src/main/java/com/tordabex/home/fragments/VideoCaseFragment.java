/*
 * Shows video case categories in a two-column grid fetched once from a category endpoint, and
 * tapping one opens VideoListActivity with its id. onCreateView only inflates the layout.
 * onViewCreated binds the recycler and calls initView, which wires the adapter and spacing, starts
 * the load and reports a view event. One shared instance comes from getInstance and is cleared in
 * onDestroy.
 */
package com.tordabex.home.fragments;

import com.alibaba.fastjson.JSON;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.tordabex.common.AppConfig;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.Utils.DensityUtil;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.VideoListActivity;
import com.tordabex.home.adapter.OperateVideoSpecialAdapter;
import com.tordabex.home.bean.VideoSpecialBean;
import com.loadodo.tkhelper.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCaseFragment extends Fragment {

    /**
     * Shared instance; onDestroy clears it only when it is the instance being destroyed.
     */
    private static VideoCaseFragment videoCaseFragment;

    /**
     * Lazily creates one shared instance. Every later call returns that same object until it is
     * destroyed.
     */
    public static VideoCaseFragment getInstance() {

        if (videoCaseFragment == null) {

            videoCaseFragment = new VideoCaseFragment();
        }

        return videoCaseFragment;
    }

    private OperateVideoSpecialAdapter adapter;
    private RecyclerView videoRecycler;

    /**
     * Runs once per created view, so a recreated view gets a new adapter, decoration and fetch.
     */
    private void initView() {

        adapter = new OperateVideoSpecialAdapter();
        adapter.setListener(new OperateVideoSpecialAdapter.VideoSpecialClickListener() {
            @Override
            public void onVideoSpecialClick(VideoSpecialBean specialBean) {

                VideoListActivity.start(VideoCaseFragment.this.getActivity(), specialBean.getId());
            }
        });
        videoRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));

        videoRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                super.getItemOffsets(outRect, view, parent, state);

                // Each cell gets 15 design pixels of top and right spacing, converted to screen
                // pixels, and none on the left or bottom.
                outRect.set(0,
                        DensityUtil.designPxToPx(getActivity(), 15),
                        DensityUtil.designPxToPx(getActivity(), 15),
                        0);
            }
        });
        videoRecycler.setAdapter(adapter);

        loadCases();

        EventLogger.reportTalkingDataEvent(getContext(), "200009", "视频案例");

    }

    /**
     * Requests only the first page (nextId 0) and never pages further; errors are ignored and
     * leave the grid empty.
     */
    private void loadCases() {

        Map<String, Object> params = new HashMap<>();
        params.put("nextId", 0);
        HttpClient.post("https://api.service.example/tkhelper/backstageConfig/videoCategoryList", JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {

                if (null != response && !TextUtils.isEmpty(response.getData())) {

                    // The response data is an object whose "list" field holds the category array,
                    // which replaces the grid's contents.
                    String list = JSON.parseObject(response.getData()).getString("list");
                    List<VideoSpecialBean> specialBeans = JSON.parseArray(list, VideoSpecialBean.class);
                    adapter.setNewData(specialBeans);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        }));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_sea_treasure_dian_one, container, false);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Clears the field only when it still points at this instance, so a newer instance
        // survives.
        if (videoCaseFragment == this) {
            videoCaseFragment = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        AppConfig.getConfig();

        // Must be found before initView, which configures this recycler and attaches the adapter.
        videoRecycler = view.findViewById(R.id.video_special_rv);

        initView();

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
    }

}

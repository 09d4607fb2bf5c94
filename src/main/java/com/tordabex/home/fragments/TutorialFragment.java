/*
 * Shows the article list page by page, using a nextId cursor the server returns. onViewCreated
 * resets the cursor to 0 and loads the first page, and the adapter's load-more callback fetches
 * each later page with the stored cursor. A response with cursor 0 on the first page replaces the
 * list; later pages are appended. The adapter is dropped in onDestroyView so that late responses
 * are ignored.
 */
package com.tordabex.home.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loadodo.tkhelper.R;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.WebActivity;
import com.tordabex.home.adapter.OperateArticleAdapter;
import com.tordabex.home.bean.OperateArticleBean;
import com.tordabex.util.ToastUtils;

import java.util.List;

/**
 * The "运营教程" page of the treasure tab: the paged article list; a tap opens the article.
 */
public class TutorialFragment extends Fragment {
    private static TutorialFragment instance;
    private OperateArticleAdapter articleAdapter;
    /**
     * Pagination cursor: 0 means the first page, and after that it holds the value the last
     * response returned.
     */
    private long nextId;

    /**
     * A single instance is made lazily and reused by every caller.
     */
    public static TutorialFragment getInstance() {
        if (instance == null) {
            instance = new TutorialFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.tutorial_rv);
        articleAdapter = new OperateArticleAdapter(R.layout.operate_article_item);
        articleAdapter.setListener(bean -> WebActivity.open(getActivity(), bean.getTitle(), bean.getArticleUrl()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(articleAdapter);
        // Scrolling to the end calls loadArticles again with the current nextId.
        articleAdapter.setOnLoadMoreListener(this::loadArticles, recyclerView);
        // The reset runs on each view creation, so a recreated view always starts again from the
        // first page.
        nextId = 0;
        loadArticles();
    }

    private void loadArticles() {
        JSONObject body = new JSONObject();
        body.put("nextId", nextId);
        HttpClient.post("https://api.service.example/app/backstageConfig/allArticleList", body.toJSONString(), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // articleAdapter is null after onDestroyView, so a response that arrives after the
                // view is gone is dropped.
                if (articleAdapter == null || response == null || TextUtils.isEmpty(response.getData())) {
                    return;
                }
                JSONObject data = JSON.parseObject(response.getData());
                List<OperateArticleBean> list = JSON.parseArray(data.getString("list"), OperateArticleBean.class);
                // A zero cursor means this response is the first page, so it replaces the data
                // instead of appending.
                if (nextId == 0) {
                    articleAdapter.setNewData(list);
                } else {
                    if (list != null) {
                        articleAdapter.addData(list);
                    }
                    articleAdapter.loadMoreComplete();
                }
                // getLongValue yields 0 when the key is missing. For example, a reply with nextId
                // 25 makes the next request send 25, while 0 ends loading and leaves the cursor
                // unchanged.
                long next = data.getLongValue("nextId");
                if (next == 0) {
                    articleAdapter.loadMoreEnd(true);
                } else {
                    nextId = next;
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show("请求文章列表出错");
                articleAdapter.loadMoreFail();
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the network callback above can tell that the view is gone.
        articleAdapter = null;
    }
}

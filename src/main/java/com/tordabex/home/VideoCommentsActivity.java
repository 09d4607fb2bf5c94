/*
 * Shows one video's comments in a paged list and lets the user post a new comment or report an
 * existing one. onCreate reads the video id from the "VID" extra that start puts in, finds the
 * views and calls initList, which sets up the adapter and requests the first page. After that, the
 * adapter's load-more callback calls loadComments again, and the shared nextId cursor picks the
 * next page. Submitting needs the "sms_login" flag; without it the login screen opens instead.
 * Tapping a comment opens ReportDialog, and the chosen reason goes to reportComment.
 */
package com.tordabex.home;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.util.ToastUtils;
import com.tordabex.glide.ImageLoader;
import com.tordabex.home.adapter.CommentsShowAdapter;
import com.tordabex.home.bean.CommentListBean;
import com.tordabex.home.dialog.ReportDialog;
import com.blankj.utilcode.util.SPUtils;
import com.loadodo.tkhelper.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCommentsActivity extends AppCompatActivity {

    private RecyclerView commentsRv;

    private CommentsShowAdapter commentsAdapter;

    private TextView submitView;

    private EditText commentEditText;

    /**
     * Paging cursor sent as "nextId". It is 0 for the first page; after each page that is not the
     * last, it holds the value the server returned, so the next loadComments call continues from
     * there.
     */
    private long nextId = 0;

    /**
     * Read from the "VID" extra and sent as "vid" in all three requests; it is null if the
     * activity was started without that extra.
     */
    private String videoId;

    /**
     * Must run after commentsRv has been found in onCreate, because it sets the layout manager and
     * adapter on that view.
     */
    private void initList() {
        commentsAdapter = new CommentsShowAdapter();

        commentsAdapter.setListener(new CommentsShowAdapter.ItemClickListener() {
            @Override
            public void onItemClick(CommentListBean comment) {
                // Each tap builds a new report dialog; the reason the user submits is sent with
                // this comment's id through reportComment.
                ReportDialog reportDialog = new ReportDialog(VideoCommentsActivity.this);
                reportDialog.setListener(new ReportDialog.ReportListener() {
                    @Override
                    public void onSubmit(String reason) {
                        reportComment(comment.getId(), reason);
                    }
                });
                reportDialog.show();
            }
        });

        commentsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter shows this view while its data is empty; it is inflated without a parent.
        View view = getLayoutInflater().inflate(R.layout.comment_empty, null);
        TextView emptyText = view.findViewById(R.id.empty_content);
        ImageView emptyImg = view.findViewById(R.id.empty_img);
        ImageLoader.load(this, emptyImg, R.drawable.empty_gif_view, 1);
        emptyText.setText("暂时没有您想要的内容哦，\n小编会努力更新的！");
        commentsAdapter.setEmptyView(view);
        commentsRv.setAdapter(commentsAdapter);
        // Each load-more trigger calls loadComments, which reads the current nextId, so it fetches
        // whatever page comes after the last one that succeeded.
        commentsAdapter.setOnLoadMoreListener(() -> {

            loadComments();

        }, commentsRv);
        // First request: nextId is still 0 here, so the response replaces the adapter's data.
        loadComments();
    }


    /**
     * Sends vid and content. On success it clears the input and shows a toast, but it does not add
     * the comment to the list.
     */
    private void submitComment(String comment) {
        Map<String, Object> params = new HashMap<>();
        params.put("vid", videoId);
        params.put("content", comment);
        HttpClient.post("https://api.service.example/tkhelper/videoCase/comment", JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                commentEditText.setText("");
                ToastUtils.showToast("已提交审核！");
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
            }
        }));
    }

    /**
     * Sends vid, cid and reason; the outcome is shown only as a toast.
     */
    private void reportComment(long commentId, String reason) {
        Map<String, Object> params = new HashMap<>();
        params.put("vid", videoId);
        params.put("cid", commentId);
        params.put("reason", reason);
        HttpClient.post("https://api.service.example/tkhelper/videoCase/reportComment", JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                ToastUtils.showToast("已提交！");
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);
            }
        }));
    }

    /**
     * Example: the first call sends nextId 0, and the server answers with nextId 57 and ten
     * comments, so setNewData runs and nextId becomes 57. The next call sends 57, and addData plus
     * loadMoreComplete run. When the server answers nextId 0, loadMoreEnd stops paging and nextId
     * keeps its last value.
     */
    private void loadComments() {
        Map<String, Object> params = new HashMap<>();
        params.put("nextId", nextId);
        params.put("vid", videoId);
        HttpClient.post("https://api.service.example/tkhelper/videoCase/commentList", JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // For a null response or empty data nothing changes, not even the load-more
                // indicator.
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    JSONObject jsonObject = JSON.parseObject(response.getData());
                    // getLongValue gives 0 when the key is missing, and 0 is read as "no further
                    // page".
                    long id = jsonObject.getLongValue("nextId");
                    if (!TextUtils.isEmpty(jsonObject.getString("list"))) {
                        List<CommentListBean> comments = JSON.parseArray(jsonObject.getString("list"), CommentListBean.class);
                        if (nextId == 0) {
                            commentsAdapter.setNewData(comments);
                        } else {
                            commentsAdapter.addData(comments);
                            commentsAdapter.loadMoreComplete();
                        }

                        if (id == 0) {
                            commentsAdapter.loadMoreEnd(true);
                        } else {
                            nextId = id;
                        }
                    } else {
                        // An empty "list" also ends paging.
                        commentsAdapter.loadMoreEnd(true);
                    }

                }
            }

            @Override
            public void onError(int code, String msg) {
                // nextId is left unchanged, so the retry that loadMoreFail offers requests the
                // same page again.
                ToastUtils.showToast("请求评论列表出错");
                commentsAdapter.loadMoreFail();
            }
        }));
    }


    /**
     * The id goes under "VID", the key onCreate reads back.
     */
    public static void start(Activity activity, String vid) {
        Intent intent = new Intent(activity, VideoCommentsActivity.class);
        intent.putExtra("VID", vid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        commentsRv = findViewById(R.id.hot_comments_rv);
        submitView = findViewById(R.id.submit_audit);
        commentEditText = findViewById(R.id.conmment_et);
        // Must be set before initList, because the first loadComments sends it.
        videoId = getIntent().getStringExtra("VID");
        initList();
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty rejects only an empty string; text made only of spaces still
                // gets submitted.
                if (!TextUtils.isEmpty(commentEditText.getText().toString())) {
                    //提交用户评论
                    boolean login = SPUtils.getInstance().getBoolean("sms_login", false);
                    // The flag defaults to false. When the user is not logged in, the typed text
                    // stays in the field while the login screen opens.
                    if (login) {
                        submitComment(commentEditText.getText().toString());
                    } else {
                        LoginActivity.start(VideoCommentsActivity.this);
                    }
                } else {
                    ToastUtils.showWarning("评论不能为空");
                }
            }
        });
    }
}

/*
 * Lists, posts and reports comments for a user id passed in by launch. onCreate reads the SUID
 * extra, builds the list in initCommentList and wires the submit button. The button needs
 * non-empty text and a stored sms_login flag before it posts. loadComments pages with a cursor:
 * nextPageId 0 fetches the first page, which replaces the adapter's data, and each later page is
 * appended through the adapter's load-more listener. userSuid is sent by all three requests and is
 * overwritten from each page response that carries a non-zero next id. Tapping a comment opens
 * ReportDialog, whose reason is sent by reportComment.
 */
package com.tordabex.home;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

public class CommentsActivity extends AppCompatActivity {

    private RecyclerView commentList;

    /**
     * Paging cursor: 0 means no page has been loaded yet, so the next response replaces the list
     * instead of appending; afterwards it holds the nextId from the last page.
     */
    private long nextPageId = 0;

    private TextView submitButton;
    private EditText commentInput;

    private CommentsShowAdapter commentsAdapter;
    /**
     * Starts as the SUID extra, 0 if absent, and can be replaced by the suid from a comment page
     * response.
     */
    private int userSuid;

    private void initCommentList() {
        commentsAdapter = new CommentsShowAdapter();

        commentsAdapter.setItemClickListener(new CommentsShowAdapter.ItemClickListener() {
            @Override
            public void onItemClick(CommentListBean commentListBean) {
                //弹出选择举报的内容
                ReportDialog dialog = new ReportDialog(CommentsActivity.this);
                // The text submitted in the dialog becomes the report reason for the tapped
                // comment's id.
                dialog.setListener(new ReportDialog.ReportListener() {
                    @Override
                    public void onSubmit(String content) {
                        reportComment(commentListBean.getId(), content);
                    }
                });

                dialog.show();
            }
        });

        commentList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Inflated without a parent and then given to the adapter as its empty view.
        View emptyView = getLayoutInflater().inflate(R.layout.comment_empty, null);


        TextView emptyContent = emptyView.findViewById(R.id.empty_content);

        ImageView emptyImage = emptyView.findViewById(R.id.empty_img);

        ImageLoader.load(this, emptyImage, R.drawable.empty_gif_view, 1);

        emptyContent.setText("暂时没有您想要的内容哦，\n小编会努力更新的！");

        commentsAdapter.setEmptyView(emptyView);
        commentList.setAdapter(commentsAdapter);

        // Scrolling to the end of commentList calls loadComments again with the current cursor.
        commentsAdapter.setOnLoadMoreListener(() -> {
            Log.d("测试数据内容===", "initCommentsShowAdapter: ");
            loadComments();
        },commentList);



        // First page request; nextPageId is still 0 here, so its result replaces the adapter data.
        loadComments();
    }


    private void submitComment(String content) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("suid", userSuid);
        datas.put("content", content);

        // On success the input is cleared and the toast says the comment went to review; the
        // comment is not added to the list here.
        HttpClient.post("https://api.example/tkhelper/socialUpdates/comment", JSON.toJSONString(datas), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                commentInput.setText("");

                ToastUtils.show("已提交审核！");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        }));

    }

    private void reportComment(long cid, String content) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("suid", userSuid);
        datas.put("cid", cid);
        datas.put("reason", content);

        HttpClient.post("https://api.example/tkhelper/socialUpdates/reportComment", JSON.toJSONString(datas), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                ToastUtils.show("已提交！");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        }));

    }

    private void loadComments() {
        Map<String, Object> datas = new HashMap<>();
        datas.put("nextId", nextPageId);//每次传最下面的ID
        datas.put("suid", userSuid);

        Log.d("测试数据内容=--==" , "loadCommentList: " + nextPageId);
        Log.d("测试数据内容=--==" , "loadCommentList: " + userSuid);

        HttpClient.post("https://api.example/tkhelper/socialUpdates/commentList", JSON.toJSONString(datas), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // A null or empty response returns without calling loadMoreComplete or
                // loadMoreFail, leaving the adapter's load-more state as it was.
                if (response == null || TextUtils.isEmpty(response.getData())) {
                    return;
                }

                JSONObject page = JSON.parseObject(response.getData());


                long id = page.getLongValue("nextId");
                // getInteger returns an Integer that is unboxed into an int, so the response must
                // carry suid.
                int suid = page.getInteger("suid");


                // When "list" is empty, both the list update and the cursor advance are skipped,
                // and paging ends.
                if (!TextUtils.isEmpty(page.getString("list"))) {
                    List<CommentListBean> commentListBeans = JSON.parseArray(page.getString("list"), CommentListBean.class);



                    // Example: the first call sends nextId 0 and the page returns nextId 57 with
                    // ten comments; they replace the data and the cursor becomes 57. The scroll
                    // request then sends 57; if it returns nextId 0, its comments are appended,
                    // loading is marked complete and then ended.
                    if (nextPageId == 0) {
                        commentsAdapter.setNewData(commentListBeans);
                    } else {
                        commentsAdapter.addData(commentListBeans);
                        commentsAdapter.loadMoreComplete();
                        Log.d("测试数据", "onSuccess: ");
                    }

                    // A zero nextId ends paging and returns before the cursor and userSuid are
                    // updated, so both keep their previous values.
                    if (id == 0) {
                        commentsAdapter.loadMoreEnd(true);
                        return;
                    }
                    nextPageId = id;
                    userSuid = suid;
                } else {
                    commentsAdapter.loadMoreEnd(true);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.show("请求评论列表出错");
                // The load is marked failed; nextPageId is unchanged, so a later load asks for the
                // same page again.
                commentsAdapter.loadMoreFail();
            }
        }));

    }
    public static void launch(Activity activity, int suid) {
        Intent intent = new Intent(activity, CommentsActivity.class);
        // The key "SUID" must match the one onCreate reads with getIntExtra.
        intent.putExtra("SUID", suid);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        commentList = findViewById(R.id.hot_comments_rv);

        submitButton = findViewById(R.id.submit_audit);
        commentInput = findViewById(R.id.conmment_et);

        userSuid = getIntent().getIntExtra("SUID", 0);

        Log.d("测数内容-===", "onCreate: " + userSuid);
        initCommentList();

        submitButton.setOnClickListener(view -> {
            // Empty input only shows a warning. Non-empty input opens LoginActivity when the
            // stored sms_login flag is false, and the text stays in the field; otherwise the
            // comment is submitted.
            if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                if (!SPUtils.getInstance().getBoolean("sms_login", false)) {
                    LoginActivity.launch(this);
                } else {
                    submitComment(commentInput.getText().toString());
                }
            } else {

                ToastUtils.showWarning("评论不能为空");
            }
        });
    }
}

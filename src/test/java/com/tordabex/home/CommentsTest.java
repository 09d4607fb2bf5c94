/*
 * Robolectric tests for comments on case videos and on user shares, run with a signed-in user
 * against the test backend. They check list rows, the empty and error states, paging through the
 * list footer, posting, and reporting a comment or a video. Posting needs the sms_login flag and
 * otherwise opens login. What the backend received is read back through stored.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.loadodo.tkhelper.R;
import com.tordabex.home.dialog.ReportDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

/** Comments on a case video and on a user share: list, empty state, post (login first), report. */
public class CommentsTest extends TestSupport {

    /**
     * Video comments are keyed by the VID extra, while share comments use SUID instead.
     */
    private static Intent videoComments(String vid) {
        return new Intent().putExtra("VID", vid);
    }

    /**
     * Fills in and submits the report dialog, which must already be showing.
     */
    private static void report(String reason) {
        Dialog d = dialog();
        assertTrue(d instanceof ReportDialog && d.isShowing());
        ((EditText) d.findViewById(R.id.content_et)).setText(reason);
        click(d.findViewById(R.id.submit_btn));
    }

    @Test
    public void videoCommentsListPostAfterLoginAndReport() {
        signIn();
        VideoCommentsActivity a = open(VideoCommentsActivity.class, videoComments("11")).get();
        RecyclerView list = a.findViewById(R.id.hot_comments_rv);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        // Row 0 holds the newest comment.
        View newest = row(list, 0);
        assertEquals("这个剪辑节奏很棒", text(newest, R.id.comment_content));
        assertEquals("阿杰", text(newest, R.id.comment_nick));

        EditText box = a.findViewById(R.id.conmment_et);
        // An empty box only shows a toast.
        click(a.findViewById(R.id.submit_audit));
        assertEquals("评论不能为空", toast());
        box.setText("很有用的案例");
        click(a.findViewById(R.id.submit_audit));
        // Signed in but without the sms_login flag, submitting opens the login screen and posts
        // nothing.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stored("videoComments").isEmpty());

        SPUtils.getInstance().put("sms_login", true);
        click(a.findViewById(R.id.submit_audit));
        assertTrue(waitFor(() -> "已提交审核！".equals(toast())));
        // Success clears the box, and the backend stored the video id together with the text.
        assertEquals("", box.getText().toString());
        JSONObject posted = stored("videoComments").get(0);
        assertEquals("11", posted.getString("vid"));
        assertEquals("很有用的案例", posted.getString("content"));

        // Tapping a comment row opens its report dialog, and the report carries that comment's id,
        // 102.
        click(newest);
        report("内容不实");
        assertTrue(waitFor(() -> "已提交！".equals(toast())));
        JSONObject r = stored("reports").get(0);
        assertEquals(102L, r.getLongValue("cid"));
        assertEquals("内容不实", r.getString("reason"));
    }

    @Test
    public void emptyAndFailedListsShowTheirOwnState() {
        signIn();
        VideoCommentsActivity a = open(VideoCommentsActivity.class, videoComments("13")).get();
        RecyclerView list = a.findViewById(R.id.hot_comments_rv);
        // With no comments, the list holds a single empty-state row.
        assertTrue(waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.empty_content) != null));
        assertEquals("暂时没有您想要的内容哦，\n小编会努力更新的！", text(list.getChildAt(0), R.id.empty_content));

        // Points the API at a local port where nothing listens, so the first request of both
        // screens fails with the error toast. server() runs in finally, even when an assertion
        // fails.
        System.setProperty("tkhelper.api", "http://127.0.0.1:1");
        try {
            open(VideoCommentsActivity.class, videoComments("11"));
            assertTrue(waitFor(() -> "请求评论列表出错".equals(toast())));
            ShadowToast.reset();
            open(CommentsActivity.class, new Intent().putExtra("SUID", 1));
            assertTrue(waitFor(() -> "请求评论列表出错".equals(toast())));
        } finally {
            server();
        }
    }

    /** Paging of both lists: a failed later page shows the footer's retry, and a retry answered without a list ends paging. */
    @Test
    public void laterPageFailureRetriesAndAListlessAnswerEndsPaging() throws Exception {
        signIn();
        // Scripted answers, one per request: a first page of three with nextId 7, then a failure,
        // then a page with nextId 0 and no list.
        String[] answers = {"{\"nextId\":7,\"suid\":1,\"list\":[{\"id\":9,\"content\":\"顶\"},{\"id\":8},{\"id\":7}]}", null, "{\"nextId\":0,\"suid\":1}"};
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back for the API property.
        HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/", x -> {
            // Math.min clamps the index, so every request after the second gets the listless
            // answer.
            String data = answers[Math.min(asked.getAndIncrement(), 2)];
            byte[] body = ("{\"code\":0,\"msg\":\"\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            // A null answer becomes status 500 with no body, which is what length -1 means.
            x.sendResponseHeaders(data == null ? 500 : 200, data == null ? -1 : body.length);
            if (data != null) x.getResponseBody().write(body);
            x.close();
        });
        backend.start();
        System.setProperty("tkhelper.api", "http://127.0.0.1:" + backend.getAddress().getPort());
        try {
            for (Intent intent : new Intent[]{new Intent().putExtra("SUID", 1), videoComments("11")}) {
                // The counter and toasts are reset for each screen, so both screens run the same
                // script from the first answer.
                asked.set(0);
                ShadowToast.reset();
                Class<? extends Activity> type = intent.hasExtra("SUID") ? CommentsActivity.class : VideoCommentsActivity.class;
                RecyclerView list = open(type, intent).get().findViewById(R.id.hot_comments_rv);
                BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
                assertTrue(waitFor(() -> adapter.getData().size() == 3));
                // Binding position 3, the footer below the three rows, asks for the next page,
                // which fails.
                row(list, 3);
                assertTrue(waitFor(() -> "请求评论列表出错".equals(toast())));
                View footer = row(list, 3);
                TextView failed = find(footer, TextView.class);
                assertEquals("加载失败，请重试", failed.getText().toString());
                assertEquals(View.VISIBLE, failed.getVisibility());

                // Clicking the footer retries; the listless answer ends paging, so the item count
                // falls back to the three rows.
                click(footer);
                row(list, 3);
                // Three requests in all: the first page, the failure and the retry.
                assertTrue(waitFor(() -> asked.get() == 3 && adapter.getItemCount() == 3));
                assertEquals(3, adapter.getData().size());
            }
        } finally {
            backend.stop(0);
            server();
        }
    }

    @Test
    public void shareCommentsListPostAndReport() {
        signIn();
        // Here sms_login is set up front, so the first submit posts.
        SPUtils.getInstance().put("sms_login", true);
        CommentsActivity a = open(CommentsActivity.class, new Intent().putExtra("SUID", 1)).get();
        RecyclerView list = a.findViewById(R.id.hot_comments_rv);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        ((EditText) a.findViewById(R.id.conmment_et)).setText("下载成功了");
        click(a.findViewById(R.id.submit_audit));
        assertTrue(waitFor(() -> !stored("shareComments").isEmpty()));
        assertEquals("1", stored("shareComments").get(0).getString("suid"));
        // The second row's report carries comment id 201.
        click(row(list, 1));
        report("广告");
        List<JSONObject> reports = stored("reports");
        assertTrue(waitFor(() -> !reports.isEmpty()));
        assertEquals(201L, reports.get(0).getLongValue("cid"));
    }

    @Test
    public void feedBarOpensTheVideosCommentsAndReportsTheVideo() {
        makeVip(signIn());
        VideoListActivity a = open(VideoListActivity.class, new Intent().putExtra("SPECIAL_ID", "2")).get();
        // Waits for the feed to hold its single video, whose id is 21.
        assertTrue(waitFor(() -> ((com.tordabex.home.adapter.VideoListPagerAdapter) ((androidx.viewpager2.widget.ViewPager2)
                a.findViewById(R.id.view_pager2)).getAdapter()).getData().size() == 1));
        // The bar's comment icon opens that video's comments, and its report icon files a report
        // against the video itself.
        click(a.findViewById(R.id.comment_item_img));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoCommentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("VID"));
        click(a.findViewById(R.id.report_item_img));
        report("搬运视频");
        assertTrue(waitFor(() -> !stored("reports").isEmpty()));
        JSONObject r = stored("reports").get(0);
        assertEquals("21", r.getString("vid"));
        assertEquals("搬运视频", r.getString("reason"));
    }
}

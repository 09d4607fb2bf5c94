/*
 * Exercises the host ranking screen, and the host detail screen it opens, against the local
 * backend. open starts HomeTheHostActivity and keeps its controller in host so a test can close
 * it. hosts reads the ranking as the HostInfoBean nicknames in the adapter's data. pickCountry
 * opens the country panel, taps the row with a matching name and checks that the panel closes.
 * Three tests run on a 200dp-high screen, where the first page leaves no footer in view, so those
 * tests decide when page two is asked for.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.loadodo.tkhelper.R;
import com.tordabex.home.bean.HostInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Host ranking (country filter, paging) and host detail against the local backend. */
public class HomeTheHostActivityTest extends TestSupport {
    /**
     * Controller of the most recently opened ranking screen. Each open overwrites it, so
     * close(host) closes only that screen.
     */
    private ActivityController<HomeTheHostActivity> host;

    @Before
    public void setUp() {
        signIn();
    }

    private Activity open() {
        host = start(HomeTheHostActivity.class, null);
        return host.get();
    }

    private static BaseQuickAdapter<?, ?> adapter(Activity a, int id) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(id)).getAdapter();
    }

    private static List<String> hosts(Activity a) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's data in order, footer excluded, so the list holds exactly the pages
        // loaded so far.
        for (Object bean : adapter(a, R.id.host_list_info_recycle).getData()) names.add(((HostInfoBean) bean).getNickname());
        return names;
    }

    private static void pickCountry(Activity a, String name) {
        click(a.findViewById(R.id.select_info_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.select_cou_sv).getVisibility());
        RecyclerView countries = a.findViewById(R.id.select_count_list);
        // Clicks the first row whose name matches exactly. Leaving the loop means no row matched,
        // which is reported as an AssertionError.
        for (int i = 0; i < countries.getAdapter().getItemCount(); i++) {
            View r = row(countries, i);
            if (name.equals(text(r, R.id.country_name_tv))) {
                click(r);
                assertEquals(View.GONE, a.findViewById(R.id.select_cou_sv).getVisibility());
                return;
            }
        }
        throw new AssertionError("no country " + name);
    }

    @Test
    public void rankingFiltersByCountryAndPages() {
        Activity a = open();
        // The country list must hold four entries and the ranking at least three hosts before any
        // row is read.
        assertTrue(waitFor(() -> adapter(a, R.id.select_count_list).getData().size() == 4));
        assertTrue(waitFor(() -> hosts(a).size() >= 3));
        assertEquals(List.of("美妆小达人", "首尔舞者", "东京美食家"), hosts(a).subList(0, 3));
        View top = row(a.findViewById(R.id.host_list_info_recycle), 0);
        assertEquals("1", text(top, R.id.host_rank_tv));
        // the footer row asks for the next page
        assertTrue(waitFor(() -> hosts(a).size() == 5));
        assertEquals(List.of("美妆小达人", "首尔舞者", "东京美食家", "纽约旅行日记", "大阪萌宠"), hosts(a));

        // Filtering by 日本 leaves its two hosts and shows the country name on select_info_tv. 全世界
        // brings back the full ranking.
        pickCountry(a, "日本");
        assertTrue(waitFor(() -> hosts(a).equals(List.of("东京美食家", "大阪萌宠"))));
        assertEquals("日本", text(a.getWindow().getDecorView(), R.id.select_info_tv));

        pickCountry(a, "全世界");
        assertTrue(waitFor(() -> hosts(a).size() >= 3 && hosts(a).get(0).equals("美妆小达人")));
        assertEquals("全世界", text(a.getWindow().getDecorView(), R.id.select_info_tv));

        click(a.findViewById(R.id.action_bar_back));
        assertTrue(a.isFinishing());
    }

    /** A short screen shows no footer, so the first visit ends on page one with a cursor left. */
    @Test
    @Config(qualifiers = "w360dp-h200dp")
    public void aSecondVisitStartsOnTheFirstPage() {
        Activity a = open();
        // Only page one, with three hosts, loads on this short screen. After close, the reopened
        // screen must list the top-ranked host first again.
        assertTrue(waitFor(() -> hosts(a).size() == 3));
        close(host);
        Activity again = open();
        assertTrue(waitFor(() -> hosts(again).size() >= 3));
        assertEquals("美妆小达人", hosts(again).get(0));
    }

    /** 全世界's first page is answered but not yet handled when 日本 is picked. */
    @Test
    @Config(qualifiers = "w360dp-h200dp")
    public void anEarlierCountrysAnswerDoesNotMixIntoTheNextOne() throws InterruptedException {
        Activity a = open();
        assertTrue(waitFor(() -> adapter(a, R.id.select_count_list).getData().size() == 4 && hosts(a).size() == 3));
        RecyclerView countries = a.findViewById(R.id.select_count_list);
        // performClick is used for both picks. Between them, the loop sleeps in 10 ms steps, up to
        // 500 times, until the main looper holds a queued task, meaning the 全世界 answer has arrived
        // but is not yet handled.
        a.findViewById(R.id.select_info_tv).performClick();
        row(countries, 0).performClick();
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        a.findViewById(R.id.select_info_tv).performClick();
        row(countries, 2).performClick();
        // Only 日本's two hosts may remain, with no 全世界 rows mixed in.
        assertTrue(waitFor(() -> hosts(a).equals(List.of("东京美食家", "大阪萌宠"))));
        assertEquals("日本", text(a.getWindow().getDecorView(), R.id.select_info_tv));
    }

    /** A failed next page shows the footer's failure text; tapping it asks again. */
    @Test
    @Config(qualifiers = "w360dp-h200dp")
    public void aFailedPageCanBeAskedForAgain() {
        Activity a = open();
        assertTrue(waitFor(() -> hosts(a).size() == 3));
        RecyclerView list = a.findViewById(R.id.host_list_info_recycle);
        // With the backend unreachable, the request for page two fails, and the footer at index 3
        // shows the 加载失败，请重试 text.
        System.setProperty("tkhelper.api", "http://127.0.0.1:1");
        try {
            assertTrue(waitFor(() -> find(row(list, 3), TextView.class).getVisibility() == View.VISIBLE));
            assertEquals("加载失败，请重试", find(row(list, 3), TextView.class).getText().toString());
        } finally {
            server();
        }
        // Tapping the failed footer retries the request; once it succeeds the list holds five
        // hosts.
        click(row(list, 3));
        row(list, 3);
        assertTrue(waitFor(() -> hosts(a).size() == 5));
    }

    @Test
    public void hostDetailShowsTheNumbers() {
        TimeZone zone = TimeZone.getDefault();
        // The time zone is pinned so the join date formats to the expected day. It is restored in
        // finally because the default zone is JVM-wide.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Activity a = open();
            // the singleton fragment may still list an earlier visit's hosts until its reload lands
            assertTrue(waitFor(() -> hosts(a).size() >= 2 && hosts(a).get(1).equals("首尔舞者")));
            click(row(a.findViewById(R.id.host_list_info_recycle), 1));
            // The detail intent comes from the activity's own shadow queue and is then built into
            // HostDetailActivity.
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(HostDetailActivity.class.getName(), intent.getComponent().getClassName());
            Activity detail = Robolectric.buildActivity(HostDetailActivity.class, intent).setup().get();
            View v = detail.getWindow().getDecorView();
            assertEquals("首尔舞者", text(v, R.id.name_tv));
            assertEquals("加入Tik Tok时间：2021-01-01", text(v, R.id.join_tk_time_tv));
            assertEquals("韩国", text(v, R.id.location_tv));
            assertEquals("暂无", text(v, R.id.introduction_detail_tv));
            // Follower counts show in w units (215w), while the video count shows unscaled (530).
            assertEquals("215w", text(v, R.id.followers_num_tv));
            assertEquals("530", text(v, R.id.allVideoCount_tv));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}

/*
 * Drives the main screen's 首页 tab with Robolectric against the local backend. Each test signs in,
 * builds a main screen, switches to 首页, then taps rows and tiles and checks which activity intent
 * or tab each tap produces. The tests wait on the lists' adapters to fill before reading rows.
 * count reads an adapter's plain item count, while size reads a BaseQuickAdapter's data list, so
 * the two differ by any footer row. carries matches an intent by the string form of any extra. Two
 * tests repoint the tkhelper.api system property to force request failures, and each must put the
 * backend back afterwards.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.loadodo.tkhelper.R;
import com.tordabex.common.AppConfig;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.fragments.HomeFragment;
import com.tordabex.home.fragments.SeaSchoolFragment;
import com.tordabex.home.fragments.TreasureFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The home tab of the main screen against the local backend: its three lists, its tiles and tool bar. */
public class HomeFragment2Test extends TestSupport {

    /**
     * Runs before each test, so every main screen built below starts with a signed-in session.
     */
    @Before
    public void setUp() {
        signIn();
    }

    /** The main screen shows the tab at index, with its page. */
    private static void shows(NewMainActivity main, int index, Class<? extends Fragment> page) {
        // The fragment manager can hold pages of several tabs, so a page counts only when it is
        // visible and of the given class; its simple name is the failure message.
        assertEquals(index, main.tabLayout.getCurrentTab());
        assertTrue(page.getSimpleName(), main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.isVisible() && page.isInstance(f)));
    }

    /**
     * Counts every adapter item, footer rows included, so for a paging list it can exceed size
     * below by one.
     */
    private static int count(View root, int listId) {
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Rows of data the list's adapter holds (its footer aside). */
    private static int size(View root, int listId) {
        // The cast fails with ClassCastException for a list whose adapter is not a
        // BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(listId)).getAdapter()).getData().size();
    }

    /**
     * Compares value with String.valueOf of every extra and ignores the keys, so an int extra 2
     * matches "2". An intent without extras gives false.
     */
    private static boolean carries(Intent intent, String value) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (value.equals(String.valueOf(extras.get(key)))) return true;
            }
        }
        return false;
    }

    @Test
    public void categoriesArticlesAndUserSharesLoadAndPage() {
        NewMainActivity main = mainScreen(false).get();
        View root = tab(main, "首页");
        // The first category, the video specials, must hold its four rows before the first title
        // is read.
        assertTrue(waitFor(() -> size(root, R.id.video_special_rv) == 4));
        assertEquals("美妆带货", text(row(root.findViewById(R.id.video_special_rv), 0), R.id.special_title));

        // Tapping the second entry of tab_view changes visibility only: the article list shows and
        // the specials list hides within the same root.
        click(row(root.findViewById(R.id.tab_view), 1));
        assertEquals(View.VISIBLE, root.findViewById(R.id.operation_course_rv).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.video_special_rv).getVisibility());
        // The first page brings three articles. Once the footer comes into view it asks for page
        // two, and the test waits for that page as well.
        assertTrue(waitFor(() -> size(root, R.id.operation_course_rv) >= 3));
        RecyclerView articles = root.findViewById(R.id.operation_course_rv);
        View first = row(articles, 0);
        assertEquals("新号如何快速起号", text(first, R.id.article_title));
        assertEquals("2024-04-01", text(first, R.id.article_time));
        // the footer asks for the next page; the last one ends the list
        assertTrue(waitFor(() -> size(root, R.id.operation_course_rv) == 4 && "已加载全部".equals(toast())));
        // Page two adds the fourth article and the 已加载全部 toast. After the list has ended, count
        // and size agree at 4.
        assertEquals(4, count(root, R.id.operation_course_rv));
        assertEquals("账号限流的常见原因", text(row(articles, 3), R.id.article_title));
        click(row(articles, 1));
        // A tapped article opens WebActivity, with the article page's URL among the extras.
        Intent web = started(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(carries(web, fileUrl("school.html")));

        click(row(root.findViewById(R.id.tab_view), 2));
        // The third category shows user shares. Its first row is pinned and shows hot_icon, while
        // the second row hides it.
        assertTrue(waitFor(() -> size(root, R.id.user_share_rv) >= 3));
        RecyclerView shares = root.findViewById(R.id.user_share_rv);
        View pinned = row(shares, 0);
        assertEquals("用户10086下载了视频", text(pinned, R.id.user_download_text));
        assertEquals("2024-05-01 12:00", text(pinned, R.id.time_view));
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.hot_icon).getVisibility());
        assertEquals(View.GONE, row(shares, 1).findViewById(R.id.hot_icon).getVisibility());
        assertTrue(waitFor(() -> size(root, R.id.user_share_rv) == 4));
        // The pinned row's download button starts TikTokDownloadActivity with the video URL, and
        // its comments area starts CommentsActivity with the share id 1.
        click(pinned.findViewById(R.id.download_btn));
        Intent download = started(main);
        assertEquals(TikTokDownloadActivity.class.getName(), download.getComponent().getClassName());
        assertTrue(carries(download, fileUrl("demo.mp4?tiktok=7101")));
        click(pinned.findViewById(R.id.comments_item));
        Intent comments = started(main);
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertTrue(carries(comments, "1"));

        // Back on the first category, the second special opens VideoListActivity with id 2 in its
        // extras.
        click(row(root.findViewById(R.id.tab_view), 0));
        click(row(root.findViewById(R.id.video_special_rv), 1));
        Intent videos = started(main);
        assertEquals(VideoListActivity.class.getName(), videos.getComponent().getClassName());
        assertTrue(carries(videos, "2"));
    }

    @Test
    public void aFailedArticlePageCanBeAskedForAgain() {
        View root = tab(mainScreen(false).get(), "首页");
        click(row(root.findViewById(R.id.tab_view), 1));
        // Page one of the articles loads while the backend is reachable.
        assertTrue(waitFor(() -> size(root, R.id.operation_course_rv) == 3));
        RecyclerView articles = root.findViewById(R.id.operation_course_rv);
        // With the API property pointing at an unreachable backend, the request for page two
        // fails. The footer at index 3 then makes its TextView visible.
        System.setProperty("tkhelper.api", "http://127.0.0.1:1");
        try {
            assertTrue(waitFor(() -> find(row(articles, 3), TextView.class).getVisibility() == View.VISIBLE));
        } finally {
            // server() sits in finally, so it runs even when the wait fails, and it runs before
            // the retry below.
            server();
        }
        // Tapping the failed footer asks for page two again, which brings the list to four
        // articles.
        click(row(articles, 3));
        row(articles, 3);
        assertTrue(waitFor(() -> size(root, R.id.operation_course_rv) == 4));
    }

    /** A closed main screen's home and school pages are not handed on to the next main screen. */
    @Test
    public void aNewMainScreenGetsItsOwnHomeAndSchoolPages() {
        // The first screen's home and school fragments are found from their root views and kept,
        // so the next screen's pages can be compared by identity.
        ActivityController<NewMainActivity> first = mainScreen(false);
        Fragment home = FragmentManager.findFragment(tab(first.get(), "首页"));
        Fragment school = FragmentManager.findFragment(tab(first.get(), "出海学堂"));
        close(first);
        NewMainActivity next = mainScreen(false).get();
        assertNotSame(home, FragmentManager.findFragment(tab(next, "首页")));
        assertNotSame(school, FragmentManager.findFragment(tab(next, "出海学堂")));
    }

    @Test
    public void tilesAndToolBarOpenTheirScreensOrSwitchTabs() {
        NewMainActivity main = mainScreen(false).get();
        View root = tab(main, "首页");
        // Each pair names a view id, resolved by name through getIdentifier, and the activity its
        // click must start. The id name doubles as the failure message.
        String[][] tiles = {
                {"tiktok_tool_view", HomeMainActivity.class.getName()},
                {"top_banner", HomeMainActivity.class.getName()},
                {"download_video", TikTokDownloadActivity.class.getName()},
                {"video_banner_view", VideoSpecialListActivity.class.getName()},
                {"video_case", VideoSpecialListActivity.class.getName()},
                {"user_rank", HomeTheHostActivity.class.getName()},
                {"file_title", HomeFileActivity.class.getName()},
        };
        for (String[] tile : tiles) {
            click(root.findViewById(main.getResources().getIdentifier(tile[0], "id", main.getPackageName())));
            assertEquals(tile[0], tile[1], started(main).getComponent().getClassName());
        }
        // 出海宝典 is the treasure tab
        click(root.findViewById(R.id.operation_title));
        shows(main, 2, TreasureFragment.class);

        // The tool bar is read after switching back to home. It holds four tools, the first titled
        // 运营教程.
        RecyclerView tools = tab(main, "首页").findViewById(R.id.tool_bar_rv);
        assertEquals(4, count(root, R.id.tool_bar_rv));
        assertEquals("运营教程", text(row(tools, 0), R.id.tool_title));
        click(row(tools, 0));
        shows(main, 2, TreasureFragment.class);
        // The first two tools both open the treasure tab, and each leaves its own value in the
        // static AppConstants.treasureTab.
        assertEquals(200000001, AppConstants.treasureTab);
        // The test returns to home before each further tap, so the tap lands on the tool bar that
        // is on screen.
        tab(main, "首页");
        click(row(tools, 1));
        shows(main, 2, TreasureFragment.class);
        assertEquals(200000002, AppConstants.treasureTab);
        tab(main, "首页");
        // The third tool starts HomeTheHostActivity, and the fourth switches to tab 1,
        // SeaSchoolFragment.
        click(row(tools, 2));
        assertEquals(HomeTheHostActivity.class.getName(), started(main).getComponent().getClassName());
        click(row(tools, 3));
        shows(main, 1, SeaSchoolFragment.class);
    }

    @Test
    public void toolGuideShowsOnTheSecondHomeVisitAndItsHighlightOpensTheToolTab() {
        // mainScreen(true) opens on the tool tab, so reaching 首页 here is the first home visit, and
        // no guide is shown yet.
        ActivityController<NewMainActivity> screen = mainScreen(true);
        NewMainActivity main = screen.get();
        View decor = main.getWindow().getDecorView();
        View root = tab(main, "首页");
        assertEquals(null, decor.findViewById(R.id.iv_guide_close));
        // Pausing and resuming makes the second visit. layout(main) then lays out the window, so
        // the guide and its close button can be found in the decor view.
        screen.pause().resume();
        layout(main);
        View close = decor.findViewById(R.id.iv_guide_close);
        assertEquals(View.VISIBLE, close.getVisibility());

        int[] at = new int[2];
        root.findViewById(R.id.tiktok_tool_view).getLocationInWindow(at);
        View layer = (View) close.getParent().getParent();
        // The touch goes to the layer two parents above the close button, 10 px inside the tool
        // tile's top-left corner in window coordinates. A tile at (16, 200) is touched at (26,
        // 210).
        float x = at[0] + 10, y = at[1] + 10;
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // The highlighted tap switches to tab 3 and removes the guide. Returning to 首页 does not
        // bring the guide back.
        shows(main, 3, HomeFragment.class);
        assertEquals(null, decor.findViewById(R.id.iv_guide_close));
        tab(main, "首页");
        assertEquals("shown once", null, decor.findViewById(R.id.iv_guide_close));
        // Without the guide, the tool tile itself also switches to tab 3.
        click(root.findViewById(R.id.tiktok_tool_view));
        shows(main, 3, HomeFragment.class);
    }

    @Test
    public void auditModeHidesTheToolTileAndListErrorsToast() {
        // Audit mode 1 hides the tool tile and run_tiktok_enter. It leaves one list category and
        // three tools, starting with 视频剪辑.
        AppConfig.getConfig().setAuditMode(1);
        ActivityController<NewMainActivity> screen = mainScreen(false);
        View audit = tab(screen.get(), "首页");
        assertEquals(View.GONE, audit.findViewById(R.id.tiktok_tool_view).getVisibility());
        assertEquals(View.GONE, audit.findViewById(R.id.run_tiktok_enter).getVisibility());
        assertEquals(1, count(audit, R.id.tab_view));
        assertEquals(3, count(audit, R.id.tool_bar_rv));
        assertEquals("视频剪辑", text(row(audit.findViewById(R.id.tool_bar_rv), 0), R.id.tool_title));
        // The audit screen is closed, and the mode is reset before a fresh screen is built under
        // mode 0.
        close(screen);

        AppConfig.getConfig().setAuditMode(0);
        View failing = tab(mainScreen(false).get(), "首页");
        // The previous property value is kept and put back in finally. While the backend is
        // unreachable, the article and share categories each show their own error toast.
        String api = System.getProperty("tkhelper.api");
        System.setProperty("tkhelper.api", "http://127.0.0.1:1");
        try {
            click(row(failing.findViewById(R.id.tab_view), 1));
            assertTrue(waitFor(() -> "请求文章列表出错".equals(toast())));
            click(row(failing.findViewById(R.id.tab_view), 2));
            assertTrue(waitFor(() -> "请求用户下载地址出错".equals(toast())));
        } finally {
            System.setProperty("tkhelper.api", api);
        }
    }
}

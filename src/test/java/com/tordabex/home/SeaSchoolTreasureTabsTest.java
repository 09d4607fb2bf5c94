/*
 * Checks the school web page in its main-screen tab and on its own screen, and the treasure tab
 * with its paged sections. Robolectric's WebView shadow supplies the last loaded URL and the
 * registered JavaScript interface, and the tests call the page client's callbacks directly to
 * simulate navigation. The last test shows that the home tab's toolbar moves the treasure tab's
 * pager, so the two tabs share that pager.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.loadodo.tkhelper.R;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.web.SonicBridge;

import org.junit.Before;
import org.junit.Test;

import per.goweii.actionbarex.common.ActionBarCommon;

/** The sea-school web tab, its stand-alone screen and the treasure tab with its pages. */
public class SeaSchoolTreasureTabsTest extends TestSupport {
    @Before
    public void setUp() {
        signIn();
    }

    @Test
    public void seaSchoolTabLoadsTheSchoolPage() {
        // mainScreen(false) gives the four-tab layout, and tab() taps by title and returns the
        // visible fragment's view.
        View root = tab(mainScreen(false).get(), "出海学堂");
        WebView web = find(root.findViewById(R.id.container), WebView.class);
        String school = fileUrl("school.html");
        assertEquals(school, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("sonic") instanceof SonicBridge);
        ActionBarCommon bar = root.findViewById(R.id.action_bar);
        // Calling onPageStarted directly stands in for navigation. The back icon is hidden on the
        // school page and shown on any other page.
        shadowOf(web).getWebViewClient().onPageStarted(web, school, null);
        assertEquals(View.GONE, bar.getLeftIconView().getVisibility());
        shadowOf(web).getWebViewClient().onPageStarted(web, fileUrl("help.html"), null);
        assertEquals(View.VISIBLE, bar.getLeftIconView().getVisibility());
    }

    @Test
    public void seaSchoolScreenLoadsThePageAndKeepsLinksInside() {
        HomeSeaSchoolActivity screen = start(HomeSeaSchoolActivity.class, null).get();
        WebView web = find(screen.findViewById(R.id.content_framt), WebView.class);
        assertEquals(fileUrl("school.html"), shadowOf(web).getLastLoadedUrl());
        // A true result means the client loads the link itself, so the link stays in this WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, fileUrl("help.html")));
    }

    @Test
    public void treasureTabShowsItsPagesAndTheTutorials() {
        NewMainActivity main = mainScreen(false).get();
        View root = tab(main, "出海宝典");
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        ViewPager pager = root.findViewById(R.id.viewpager);
        assertEquals(3, tabs.getTabCount());
        assertEquals("运营教程", text(tabs.getTabAt(1).getCustomView(), R.id.tab_title));
        assertEquals(0, pager.getCurrentItem());

        // Clicking the tab's view selects it, which moves the pager and records the tab in
        // AppConstants.treasureTab.
        click(tabs.getTabAt(1).view);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(200000001, AppConstants.treasureTab);
        RecyclerView tutorials = root.findViewById(R.id.tutorial_rv);
        // Tutorials arrive from the backend after the tab is selected, so the test waits for at
        // least three rows.
        assertTrue(waitFor(() -> tutorials.getAdapter().getItemCount() >= 3));
        assertEquals("新号如何快速起号", text(row(tutorials, 0), R.id.article_title));
        click(row(tutorials, 0));
        // Tapping a tutorial starts WebActivity, and the intent is taken from the main activity's
        // shadow queue.
        assertEquals(WebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the home tab's 视频剪辑 tool brings the tab back on its toolbox page
        click(row(tab(main, "首页").findViewById(R.id.tool_bar_rv), 1));
        assertEquals(2, pager.getCurrentItem());
    }
}

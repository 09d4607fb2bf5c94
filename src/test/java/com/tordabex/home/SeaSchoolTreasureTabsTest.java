package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.loadodo.tkhelper.R;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.web.SonicBridge;
import com.tordabex.home.fragments.SeaSchoolFragment;
import com.tordabex.home.fragments.TreasureFragment;
import com.tordabex.home.fragments.TutorialFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import per.goweii.actionbarex.common.ActionBarCommon;

/** The sea-school web tab, its stand-alone screen and the treasure tab with its pages. */
public class SeaSchoolTreasureTabsTest extends TestSupport {
    private ActivityController<AppCompatActivity> host;

    @Before
    public void setUp() {
        signIn();
    }

    /** Adds the tab hidden, then shows it, as the main screen's tab bar does. */
    private View showTab(Fragment tab) {
        host = start(AppCompatActivity.class, null);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).hide(tab).commitNow();
        host.get().getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        idle();
        return tab.getView();
    }

    @Test
    public void seaSchoolTabLoadsTheSchoolPage() {
        View root = showTab(new SeaSchoolFragment());
        WebView web = find(root.findViewById(R.id.container), WebView.class);
        String school = fileUrl("school.html");
        assertEquals(school, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("sonic") instanceof SonicBridge);
        ActionBarCommon bar = root.findViewById(R.id.action_bar);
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
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, fileUrl("help.html")));
    }

    @Test
    public void treasureTabShowsItsPagesAndTheTutorials() {
        View root = showTab(new TreasureFragment());
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        ViewPager pager = root.findViewById(R.id.viewpager);
        assertEquals(3, tabs.getTabCount());
        assertEquals("运营教程", text(tabs.getTabAt(1).getCustomView(), R.id.tab_title));
        assertEquals(0, pager.getCurrentItem());

        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(200000001, AppConstants.maxFileSize);
        RecyclerView tutorials = TutorialFragment.getInstance().getView().findViewById(R.id.tutorial_rv);
        assertTrue(waitFor(() -> tutorials.getAdapter().getItemCount() >= 3));
        assertEquals("新号如何快速起号", text(row(tutorials, 0), R.id.article_title));
        click(row(tutorials, 0));
        assertEquals(WebActivity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());

        // the home tab's 视频剪辑 tool: the toolbox page comes back when the tab is shown again
        AppConstants.maxFileSize = 200000002;
        host.get().getSupportFragmentManager().beginTransaction().hide(getTreasure()).commitNow();
        host.get().getSupportFragmentManager().beginTransaction().show(getTreasure()).commitNow();
        assertEquals(2, pager.getCurrentItem());
    }

    private Fragment getTreasure() {
        for (Fragment f : host.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof TreasureFragment) return f;
        }
        throw new AssertionError("treasure tab");
    }
}

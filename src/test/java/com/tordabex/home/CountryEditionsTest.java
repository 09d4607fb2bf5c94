/*
 * Robolectric tests for the screen that picks TikTok country editions under area tabs. A toggle is
 * checked in two ways: through the shared TikTokStore beans, which edition reads, and through the
 * colour each row gets when the screen is opened again. Only VIP users may toggle; others get a
 * dialog, and nothing is saved under area_tiktok_list.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.loadodo.tkhelper.R;
import com.tordabex.home.Utils.TikTokStore;
import com.tordabex.home.bean.DefaultTikTokBean;

import org.junit.Test;

/** Choosing the TikTok country editions per area (VIP only), kept across visits. */
public class CountryEditionsTest extends TestSupport {

    private static AddMoreCountryActivity screen() {
        // Opens with no intent extras.
        return open(AddMoreCountryActivity.class, null).get();
    }

    private static DefaultTikTokBean edition(int area, int index) {
        // Reads the shared store, so a toggle made on one screen is visible here and after
        // reopening.
        return TikTokStore.getAreaTikTokList().get(area).getDefaultTikTokBeans().get(index);
    }

    @Test
    public void tabsMarkTheSelectedAreaAndSwapItsEditions() {
        signIn();
        AddMoreCountryActivity a = screen();
        RecyclerView tabs = a.findViewById(R.id.tab_view);
        RecyclerView editions = a.findViewById(R.id.add_more_recycler_view);
        assertEquals(5, tabs.getAdapter().getItemCount());
        // The marker image is visible only under the selected tab, which is the first tab by
        // default.
        assertEquals(View.VISIBLE, row(tabs, 0).findViewById(R.id.tab_img).getVisibility());
        assertEquals(View.INVISIBLE, row(tabs, 2).findViewById(R.id.tab_img).getVisibility());
        assertEquals("中国香港", text(row(editions, 0), R.id.country_name));

        click(row(tabs, 2));
        assertEquals(View.VISIBLE, row(tabs, 2).findViewById(R.id.tab_img).getVisibility());
        assertEquals(View.INVISIBLE, row(tabs, 0).findViewById(R.id.tab_img).getVisibility());
        // The text size in px divided by scaledDensity gives sp, so the selected title is 16 sp.
        assertEquals(16f, ((TextView) row(tabs, 2).findViewById(R.id.tab_title)).getTextSize() / a.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertEquals("美国", text(row(editions, 0), R.id.country_name));
    }

    @Test
    public void nonVipCannotToggleAnEdition() {
        signIn();
        AddMoreCountryActivity a = screen();
        click(row(a.findViewById(R.id.add_more_recycler_view), 1));
        assertNotNull(dialog());
        assertFalse(edition(0, 1).isInstalling());
        // Reading back the empty default means nothing was saved.
        assertEquals("", SPUtils.getInstance().getString("area_tiktok_list", ""));
    }

    @Test
    public void vipTogglesEditionsAndTheChoiceIsKept() {
        makeVip(signIn());
        AddMoreCountryActivity a = screen();
        RecyclerView editions = a.findViewById(R.id.add_more_recycler_view);
        click(row(editions, 1));
        assertTrue(edition(0, 1).isInstalling());
        click(row(editions, 0));
        // Clicking row 0 leaves it on, because the 中国 edition cannot be switched off.
        assertTrue("the 中国 edition stays", edition(0, 0).isInstalling());

        RecyclerView again = screen().findViewById(R.id.add_more_recycler_view);
        // A reopened screen colours row 1 as chosen and row 2 as not chosen, and clicking row 1
        // again turns it off.
        assertEquals(0xFF396EF7, ((TextView) row(again, 1).findViewById(R.id.country_name)).getCurrentTextColor());
        assertEquals(0xFFA5B1BB, ((TextView) row(again, 2).findViewById(R.id.country_name)).getCurrentTextColor());
        click(row(again, 1));
        assertFalse(edition(0, 1).isInstalling());
    }
}

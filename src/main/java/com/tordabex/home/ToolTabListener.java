/*
 * Forwards tab switch requests to the main activity's tab bar, so the index is passed unchanged
 * and must be valid for that bar.
 */
package com.tordabex.home;

import com.tordabex.home.fragments.HomeFragment2;

/**
 * Lets the TK tool tab switch the main screen's tabs, as the home tab's navigator does.
 */
public class ToolTabListener implements HomeFragment2.TabSwitcher {
    private final NewMainActivity activity;

    public ToolTabListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void switchTo(int index) {
        activity.tabLayout.setCurrentTab(index);
    }
}

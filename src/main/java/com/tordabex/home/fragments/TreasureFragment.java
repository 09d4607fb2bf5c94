/*
 * Builds a tab strip over a ViewPager whose pages are shared singleton fragments: two tabs in
 * audit mode and three otherwise. setupViewPager fills the titles and pages in matching order,
 * attaches the adapter and styles each tab's custom view through initTabViews. On tab changes,
 * updateTabStyle restyles the tabs and maps the selected title to a code in
 * AppConstants.treasureTab through setTabMode. getCurrentTabIndex maps that code back to a page
 * index for the initial styling and for reselecting the page when the fragment is shown again.
 */
package com.tordabex.home.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tordabex.common.AppConfig;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.Utils.AppConstants;
import com.google.android.material.tabs.TabLayout;
import com.loadodo.tkhelper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab container for the case, tutorial and toolbox pages. The selected tab is kept as a code in
 * AppConstants.treasureTab rather than in this fragment, so it survives view recreation.
 */
public class TreasureFragment extends Fragment {
    /**
     * Starts empty and is replaced in setupViewPager. Entry i labels tab i, so its order must
     * match the fragments list.
     */
    private String[] tabTitles = new String[0];   //标题数组
    private List<Fragment> fragments;
    private TabPagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleText;
    private ImageView tabImage;
    private static TreasureFragment instance;
    /**
     * Holds the last index resolved by getCurrentTabIndex, and it is kept unchanged when the
     * stored code matches none of the known cases.
     */
    private int currentTab = 0;
    private View actionBarView;
    private View topView;

    /**
     * Title strings must match the tab titles exactly; an unmatched title leaves the stored code
     * unchanged.
     */
    private void setTabMode(String tabName) {
        if (tabName.equals("视频案例")) {
            AppConstants.treasureTab = 200000000;
        } else if (tabName.equals("运营教程")) {
            AppConstants.treasureTab = 200000001;
        } else if (tabName.equals("视频工具箱")) {
            AppConstants.treasureTab = 200000002;
        }
    }

    public static TreasureFragment getInstance() {
        if (instance == null) {
            instance = new TreasureFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sea_treasure_dian, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The pager is null until onViewCreated has run, and in that case showing the fragment
            // does nothing.
            if (null != viewPager) {
                viewPager.setCurrentItem(getCurrentTabIndex());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppConfig.getConfig();
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabLayout);
        actionBarView = view.findViewById(R.id.action_bar);
        topView = view.findViewById(R.id.top_view);
        //设置隐藏
        actionBarView.setVisibility(View.GONE);
        topView.setVisibility(View.VISIBLE);
        //界面初始化
        AppConstants.treasureTab = 200000000;
        setupViewPager();
        addTabListener();
    }


    private void addTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            // Tapping the tab that is already selected changes neither the style nor the stored
            // code.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    // 初始化TabLayout中每个选项的视图
    private void initTabViews() {
        // The tabs already exist here because setupWithViewPager created one per adapter page, so
        // getTabAt returns a tab for every i below getCount.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            if (i == getCurrentTabIndex()) {
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(true);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_title)).setTextSize(16);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_title)).setTextColor(Color.parseColor("#2B3644"));
                tab.getCustomView().findViewById(R.id.tab_img).setVisibility(View.VISIBLE);
            } else {
                tab.getCustomView().findViewById(R.id.tab_title).setSelected(false);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_title)).setTextSize(14);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_title)).setTextColor(Color.parseColor("#6D7D92"));
                // INVISIBLE rather than GONE keeps the indicator's space, so tab widths do not
                // shift when the selection moves.
                tab.getCustomView().findViewById(R.id.tab_img).setVisibility(View.INVISIBLE);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tab_title)).setText(tabTitles[i]);
        }
    }

    // 设置ViewPager
    private void setupViewPager() {
        // In audit mode the tutorial tab and page are both left out, which keeps titles and pages
        // in step at two entries each.
        fragments = new ArrayList<>();
        if (TkConfigUtils.isAuditMode()) {
            tabTitles = new String[]{"视频案例", "视频工具箱"};
            fragments.add(VideoCaseFragment.getInstance());
            fragments.add(HomeVideoFragment.getInstance());
        } else {
            tabTitles = new String[]{"视频案例", "运营教程", "视频工具箱"};
            fragments.add(VideoCaseFragment.getInstance());
            fragments.add(TutorialFragment.getInstance());
            fragments.add(HomeVideoFragment.getInstance());
        }
        // Pages are shared singletons held by this tab's child fragment manager (the activity's
        // one is still executing the transaction that creates this view).
        adapter = new TabPagerAdapter(getChildFragmentManager());
        // The adapter appends the list, so calling setupViewPager twice on the same adapter would
        // add duplicate pages; a new adapter is built on each call.
        adapter.addItems(fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(adapter.getCount()); // Create all fragments at once
        // With saving disabled, the pager neither saves nor restores its own current item, and the
        // starting page comes from the code reset in onViewCreated.
        viewPager.setSaveEnabled(false);
        tabLayout.setTabsFromPagerAdapter(adapter);
        // Custom tab views are applied last, after the calls above have created the tabs from the
        // adapter.
        initTabViews();
    }

    // 获取当前Tab的索引
    private int getCurrentTabIndex() {
        // Example: selecting the second title outside audit mode stores 200000001, which this
        // switch maps to index 1, and onHiddenChanged then moves the pager to page 1.
        switch (AppConstants.treasureTab) {
            case 200000000:
                currentTab = 0;
                break;
            case 200000001:
                currentTab = 1;
                break;
            case 200000002:
                currentTab = 2;
                break;
        }
        return currentTab;
    }

    // 更新TabLayout中每个选项的样式
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // The fields are overwritten on every call and only ever hold the most recently styled
        // tab's views.
        titleText = tab.getCustomView().findViewById(R.id.tab_title);
        tabImage = tab.getCustomView().findViewById(R.id.tab_img);

        if (isSelected) {
            titleText.setSelected(true);
            titleText.setTextSize(16);
            tabImage.setVisibility(View.VISIBLE);
            titleText.setTextColor(Color.parseColor("#2B3644"));
            // The visible title text is what records the selection, so renaming a tab title
            // without also changing setTabMode stops the selection from being recorded.
            setTabMode(titleText.getText().toString());
        } else {
            titleText.setSelected(false);
            titleText.setTextSize(14);
            tabImage.setVisibility(View.INVISIBLE);
            titleText.setTextColor(Color.parseColor("#6D7D92"));
        }
    }


    /**
     * Hands out the prebuilt fragment instances instead of creating pages, so each position always
     * maps to the same shared fragment.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> items = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A null list is ignored, and a non-null list is appended after any pages added earlier.
         */
        public void addItems(List<Fragment> list) {
            if (list != null) {
                items.addAll(list);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position);
        }
    }
}

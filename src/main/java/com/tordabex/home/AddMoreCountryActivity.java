/*
 * Shows countries grouped by area, with a horizontal strip of area tabs above a vertical list of
 * that area's entries. onCreate loads the area list from TikTokStore, builds one tab per area with
 * the first one selected, and fills the list with the first area's entries. Clicking a tab moves
 * the selection and swaps in that area's entries. When the adapter reports an install change, the
 * whole area list is saved back to TikTokStore, so edits made under any tab are kept.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.home.Utils.TikTokStore;
import com.tordabex.home.adapter.NewAddMoreCountryAdapter;
import com.tordabex.home.adapter.TabListAdapter;
import com.tordabex.home.bean.AreaTikTokBean;
import com.tordabex.home.bean.TabTitleBean;
import com.tordabex.home.spacing.SpaceItemDecoration;
import com.loadodo.tkhelper.R;

import java.util.ArrayList;
import java.util.List;

public class AddMoreCountryActivity extends AppCompatActivity {

    private TextView closeButton;

    private RecyclerView recyclerView;

    /**
     * Loaded once in onCreate and shared by both adapters; tab index i always refers to areaList
     * entry i.
     */
    private List<AreaTikTokBean> areaList;
    private NewAddMoreCountryAdapter countryAdapter;
    private RecyclerView tabRecyclerView;
    private TabListAdapter tabAdapter;

    /**
     * Tab and area lists are built in the same order, so the tab index picks the matching area's
     * entries.
     */
    private void loadCountries(int curTabIndex) {
        countryAdapter.setNewData(areaList.get(curTabIndex).getDefaultTikTokBeans());
    }

    private void initCountryList() {
        countryAdapter = new NewAddMoreCountryAdapter(this);
        // Saves the whole area list, not just the shown area, each time an entry's install state
        // changes.
        countryAdapter.setListener(new NewAddMoreCountryAdapter.CountryChangeListener() {
            @Override
            public void onInstallChanged() {
                TikTokStore.saveAreaTikTokList(areaList);
            }
        });
        recyclerView.addItemDecoration(new SpaceItemDecoration(8));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(countryAdapter);
        // Starts on area 0 to match the tab that initTabs marks as selected.
        countryAdapter.setNewData(areaList.get(0).getDefaultTikTokBeans());
    }

    private void initTabs() {
        tabAdapter = new TabListAdapter();
        tabAdapter.setListener(new TabListAdapter.TabClickListener() {
            @Override
            public void onTabClick(int index) {
                // Clears every tab's flag before marking the clicked one, so only one tab stays
                // selected, then redraws the strip.
                for (int i = 0; i < tabAdapter.getData().size(); i++) {
                    tabAdapter.getData().get(i).setSelect(false);
                }
                tabAdapter.getData().get(index).setSelect(true);
                tabAdapter.notifyDataSetChanged();
                loadCountries(index);
            }
        });
        tabRecyclerView.addItemDecoration(new SpaceItemDecoration(34));
        tabRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabRecyclerView.setAdapter(tabAdapter);
        List<TabTitleBean> tabs = new ArrayList<>();
        for (int index = 0; index < areaList.size(); index++) {
            // One tab per area, labelled with its area and selected only for index 0.
            final TabTitleBean tabItem = new TabTitleBean(areaList.get(index).getCurArea(), index == 0);
            tabs.add(tabItem);
        }
        tabAdapter.setNewData(tabs);
    }

    public static void start(Context context) {
        // A null context is ignored and nothing is started.
        if (context == null) {
            return;
        }
        Intent starter = new Intent(context, AddMoreCountryActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_more_country);
        closeButton = findViewById(R.id.add_more_close_iv);
        areaList = TikTokStore.getAreaTikTokList();
        tabRecyclerView = findViewById(R.id.tab_view);
        recyclerView = findViewById(R.id.add_more_recycler_view);
        // Both setup calls need areaList loaded first; tabs are built before the list that shows
        // area 0.
        initTabs();
        initCountryList();
        closeButton.setOnClickListener((View v) -> {
            finish();
        });
    }
}

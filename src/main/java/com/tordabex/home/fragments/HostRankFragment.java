/*
 * Shows a host ranking filtered by region, with a dropdown of countries loaded once from a country
 * endpoint and a host list loaded page by page from a list endpoint. region, regionName and nextId
 * are shared by the country picker, the load-more listener and the response handler. Picking a
 * country sets region and resets nextId to 0, load-more requests the current nextId, and each
 * accepted response stores the next cursor from the server. Tapping the region label toggles the
 * dropdown, and picking a country, touching the list or opening a host closes it.
 */
package com.tordabex.home.fragments;

import com.alibaba.fastjson.JSON;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.HostDetailActivity;
import com.tordabex.home.adapter.HostCountrisAdapter;
import com.tordabex.home.adapter.HostInfoListAdapter;
import com.tordabex.home.bean.CountrisBean;
import com.tordabex.home.bean.HostInfoBean;
import com.tordabex.home.bean.HostInfoListBean;
import com.loadodo.tkhelper.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostRankFragment extends Fragment implements View.OnClickListener {

    private static HostRankFragment hostRankFragment;

    private RecyclerView countryRecycler, hostRecycler;
    private ScrollView filterScroll;
    private TextView regionText, fansNumText, videoNumText;
    private ImageView arrowIcon, backIcon;

    private HostCountrisAdapter countryAdapter;
    private HostInfoListAdapter hostAdapter;

    /**
     * Cursor for the next page: 0 requests the first page, and a returned 0 means there are no
     * more pages.
     */
    private int nextId = 0;

    /**
     * Empty means worldwide; regionName is only displayed while region is non-empty.
     */
    private String region = "";

    private String regionName = "";

    public static HostRankFragment getInstance() {

        if (hostRankFragment == null) {

            hostRankFragment = new HostRankFragment();
        }

        return hostRankFragment;
    }

    /**
     * Fetches one page. Whether the result replaces or extends the list depends on the nextId
     * field when the response arrives; a response for another region or cursor than the current
     * ones is stale and dropped.
     */
    private void loadHosts(String region, int nextId) {

        Map<String, Object> params = new HashMap<>();
        params.put("region", region);
        params.put("nextId", nextId);

        HttpClient.get("https://api.service.example/tkhelper/tkrank/list", JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {

                // The captured arguments are compared with the current fields. Switching from
                // region A to B before A's reply arrives leaves the field at B, so A's page is
                // dropped.
                if (!region.equals(HostRankFragment.this.region) || nextId != HostRankFragment.this.nextId) {
                    return;
                }
                if (null != response && !TextUtils.isEmpty(response.getData())) {

                    HostInfoListBean hostInfoListBean = JSON.parseObject(response.getData(), HostInfoListBean.class);

                    int returnedNextId = hostInfoListBean.getNextId();

                    // With the field still at 0 this is the first page and replaces the list;
                    // otherwise the page is appended and the pending load-more finishes. For
                    // example, a first reply carrying cursor 20 replaces the list and sets nextId
                    // to 20, and the next load-more asks for 20 and its reply is appended.
                    if (HostRankFragment.this.nextId == 0) {

                        hostAdapter.setNewData(hostInfoListBean.getList());
                    } else {

                        hostAdapter.addData(hostInfoListBean.getList());
                        hostAdapter.loadMoreComplete();
                    }

                    // A returned cursor of 0 ends paging, so the adapter stops asking for more.
                    if (returnedNextId == 0) {

                        hostAdapter.loadMoreEnd(true);
                    }

                    // Stored after the replace-or-append choice, because that choice reads the old
                    // value.
                    HostRankFragment.this.nextId = returnedNextId;

                }
            }

            @Override
            public void onError(int code, String msg) {
                // Any error, including one for a stale request, marks the pending load-more as
                // failed.
                hostAdapter.loadMoreFail();
            }
        }));
    }

    private void initCountryList() {

        countryAdapter = new HostCountrisAdapter(R.layout.pop_select_item);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        countryRecycler.setLayoutManager(linearLayoutManager);
        countryRecycler.setAdapter(countryAdapter);
        countryAdapter.setOnCountryClickListener(new HostCountrisAdapter.OnCountryClickListener() {
            @Override
            public void onCountryClick(CountrisBean countrisBean) {

                filterScroll.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.GONE);
                updateArrow(regionText, false);

                // Picking the worldwide entry empties region and keeps the previous regionName,
                // which updateRegionText then ignores.
                if (countrisBean.getRegion_name().equals("全世界")) {

                    region = "";

                } else {

                    region = countrisBean.getRegion();
                    regionName = countrisBean.getRegion_name();
                }

                // Resetting to 0 makes the reply replace the list and lets it pass the stale
                // check.
                nextId = 0;

                updateRegionText();

                loadHosts(region, nextId);
            }
        });

        loadCountries();
    }

    private void updateRegionText() {

        regionText.setText(TextUtils.isEmpty(region) ? "全世界" : regionName);
    }

    private void initHostList() {

        hostAdapter = new HostInfoListAdapter(R.layout.host_info_list_item);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        hostRecycler.setLayoutManager(linearLayoutManager);
        hostRecycler.setAdapter(hostAdapter);
        hostAdapter.setOnHostClickListener(new HostInfoListAdapter.OnHostClickListener() {
            @Override
            public void onListTouched(boolean flag) {

                filterScroll.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.GONE);
                updateArrow(regionText, false);

            }

            @Override
            public void onHostClick(HostInfoBean hostInfoBean) {

                filterScroll.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.GONE);
                updateArrow(regionText, false);

                HostDetailActivity.start(getContext(), hostInfoBean);


            }
        });


        // The lambda reads the fields when it fires, so it always asks for the current region and
        // cursor.
        hostAdapter.setOnLoadMoreListener(() -> loadHosts(region, nextId));

        // A fresh list starts on the first page.
        nextId = 0;
        loadHosts(region, nextId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // bindViews must run first because both init methods use the views it finds.
        View view = inflater.inflate(R.layout.fragment_home_the_host, container, false);
        bindViews(view);

        initCountryList();
        initHostList();

        return view;
    }

    private void bindViews(View view) {

        countryRecycler = view.findViewById(R.id.select_count_list);
        hostRecycler = view.findViewById(R.id.host_list_info_recycle);
        filterScroll = view.findViewById(R.id.select_cou_sv);
        regionText = view.findViewById(R.id.select_info_tv);
        fansNumText = view.findViewById(R.id.host_fans_num_tv);
        videoNumText = view.findViewById(R.id.host_video_num_tv);
        arrowIcon = view.findViewById(R.id.polygon_icon);
        backIcon = view.findViewById(R.id.action_bar_back);

        fansNumText.setOnClickListener(this);
        videoNumText.setOnClickListener(this);
        regionText.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        // The label starts with the closed-dropdown arrow.
        updateArrow(regionText, false);

    }

    /**
     * dropdownShown true selects host_down_icon, false host_up_icon. The text colour is set to
     * #FEFEFE in both cases.
     */
    private void updateArrow(TextView textView, Boolean dropdownShown) {

        Drawable drawable = getResources().getDrawable(dropdownShown ? R.drawable.host_down_icon : R.drawable.host_up_icon);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        textView.setTextColor(Color.parseColor("#FEFEFE"));

    }

    @Override
    public void onResume() {

        super.onResume();
        // Re-syncs the label with region each time the fragment resumes.
        updateRegionText();
    }

    private void loadCountries() {

        // No parameters are sent, and errors are ignored, which leaves the dropdown empty.
        HttpClient.get("https://api.service.example/tkhelper/tkrank/country", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {

                if (null != response  && !TextUtils.isEmpty(response.getData())) {

                    List<CountrisBean> countries = JSON.parseArray(response.getData(), CountrisBean.class);
                    countryAdapter.setNewData(countries);

                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        }));
    }

    @Override
    public void onClick(View v) {

        // Only the region label and the back button have cases; taps on the fans and video count
        // labels match no case and do nothing.
        switch (v.getId()) {

            case R.id.select_info_tv:

                // The dropdown and the arrow icon are toggled together. bringToFront draws the
                // dropdown above the list, and the label arrow follows the new visibility.
                filterScroll.setVisibility(filterScroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                arrowIcon.setVisibility(arrowIcon.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                filterScroll.bringToFront();

                updateArrow(regionText, filterScroll.getVisibility() == View.VISIBLE);
                break;

            case R.id.action_bar_back:

                getActivity().finish();
                break;
        }
    }
}

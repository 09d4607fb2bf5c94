/*
 * Builds a home screen: it inflates one layout, looks up its views, routes their clicks to one
 * handler, and sets up a tab strip, a video-category grid, two paged lists and a tool grid.
 * TkConfigUtils.isAuditMode() decides which views, tabs and tool items appear, and which tab
 * handler runs. Picking a tab shows one of three RecyclerViews and starts a network load. The
 * article and user-share lists page through results with a nextId cursor kept in a field. Moves to
 * other host tabs go through a TabSwitcher supplied by getInstance or setNavigator. A static
 * instance is shared until it is destroyed, and showTikTokGuide uses a counter kept in MMKV to
 * decide when to put a highlight overlay on the tool view.
 */
package com.tordabex.home.fragments;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.common.Analytics;
import com.tordabex.util.ToastUtils;
import com.tordabex.glide.ImageLoader;
import com.tordabex.home.CommentsActivity;
import com.tordabex.home.FastOpenMainActivity;
import com.tordabex.home.HomeFileActivity;
import com.tordabex.home.HomeMainActivity;
import com.tordabex.home.HomeTheHostActivity;
import com.tordabex.home.TikTokDownloadActivity;
import com.tordabex.home.TranslateActivity;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.DensityUtil;
import com.tordabex.home.Utils.EventLogger;
import com.tordabex.home.Utils.TkConfigUtils;
import com.tordabex.home.VideoListActivity;
import com.tordabex.home.VideoSpecialListActivity;
import com.tordabex.home.View.ArrowHighlightComponent;
import com.tordabex.home.View.ext.widget.common.NestedScrollWebView;
import com.tordabex.home.WebActivity;
import com.tordabex.home.adapter.HomeToolBarAdapter;
import com.tordabex.home.adapter.OperateArticleAdapter;
import com.tordabex.home.adapter.OperateVideoSpecialAdapter;
import com.tordabex.home.adapter.TabListAdapter;
import com.tordabex.home.adapter.UserShowAdapter;
import com.tordabex.home.bean.HomeToolBarBean;
import com.tordabex.home.bean.OperateArticleBean;
import com.tordabex.home.bean.TabTitleBean;
import com.tordabex.home.bean.UserShareDownBean;
import com.tordabex.home.bean.VideoSpecialBean;
import com.tordabex.home.spacing.SpaceItemDecoration;
import com.google.android.material.appbar.AppBarLayout;
import com.loadodo.tkhelper.R;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so that bindClickListeners can register this fragment on many
 * views, and onClick then sorts the clicks by view id.
 */
public class HomeFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Holds the instance that getInstance returns. onDestroy clears it, but only while it still
     * points to the fragment being destroyed.
     */
    private static HomeFragment2 instance;
    private AppBarLayout appBar;
    private RecyclerView operationCourseView;
    private RecyclerView userShareView;
    private TabListAdapter tabAdapter;
    /**
     * Target of every switchTo call. onClick and handleToolClick call it without a null check, so
     * it must be set before those views can be clicked; only the guide's click handler tests it
     * for null.
     */
    private TabSwitcher navigator;
    /**
     * Paging cursor for articles. While it is 0, the next response replaces the list; any other
     * value makes the response append. It moves only to non-zero nextId values, and showTabContent
     * resets it when the articles tab is chosen.
     */
    private long articleNextId = 0L;
    /**
     * Paging cursor for the user-share list, with the same rules as articleNextId; showTabContent
     * resets it when the third tab is chosen.
     */
    private long userShareNextId = 0L;
    private TextView fileTitleText;
    private RecyclerView tabView;
    private RecyclerView videoSpecialView;
    private OperateVideoSpecialAdapter videoSpecialAdapter;
    private OperateArticleAdapter articleAdapter;
    /**
     * Controller of the guide overlay built by the last call to showTikTokGuide; a new call
     * removes it first if it is still showing.
     */
    private Controller guide;
    private ImageView fastOpenIcon;
    private View hotIcon;
    private ImageView topBannerImage;
    private RecyclerView toolBarView;
    private HomeToolBarAdapter toolBarAdapter;
    private TextView tiktokToolText;
    private ImageView tiktokToolIcon;
    private View editVideoView;
    private View videoCaseView;
    private View blogStarView;
    private UserShowAdapter userShowAdapter;
    private View fastOpenView;
    private View tiktokToolView;
    private TextView fileTitleAuditText;
    private View userRankView;
    private View downloadVideoView;
    private View runTiktokEnterView;

    /**
     * Runs from initViews and again each time the fragment is shown, so a mode change is picked up
     * by these views without rebuilding them. The audit branch leaves the blog-star, video-case
     * and edit-video views and the tool text as they already were.
     */
    private void applyModeVisibility() {
        if (TkConfigUtils.isAuditMode()) {
            fileTitleAuditText.setVisibility(View.GONE);
            tiktokToolView.setVisibility(View.GONE);
            fastOpenView.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the title still takes up its space in the layout.
            fileTitleText.setVisibility(View.INVISIBLE);
            runTiktokEnterView.setVisibility(View.GONE);
            userRankView.setVisibility(View.GONE);
            downloadVideoView.setVisibility(View.VISIBLE);
        } else {
            fileTitleAuditText.setVisibility(View.GONE);
            tiktokToolView.setVisibility(View.VISIBLE);
            fastOpenView.setVisibility(View.GONE);
            downloadVideoView.setVisibility(View.VISIBLE);
            blogStarView.setVisibility(View.GONE);
            videoCaseView.setVisibility(View.VISIBLE);
            editVideoView.setVisibility(View.GONE);
            tiktokToolText.setText(R.string.main_tiktok_tool_text);
            fileTitleText.setVisibility(View.VISIBLE);
            runTiktokEnterView.setVisibility(View.VISIBLE);
            userRankView.setVisibility(View.GONE);
        }
    }

    /**
     * Every id here must exist in fragment_new_home_main; if findViewById finds none, the call on
     * its result throws. All clicks end up in onClick.
     */
    private void bindClickListeners(View root) {
        root.findViewById(R.id.video_banner_view).setOnClickListener(this);
        root.findViewById(R.id.top_banner).setOnClickListener(this);
        root.findViewById(R.id.tiktok_tool_view).setOnClickListener(this);
        root.findViewById(R.id.fast_open_view).setOnClickListener(this);
        root.findViewById(R.id.download_video).setOnClickListener(this);
        root.findViewById(R.id.video_case).setOnClickListener(this);
        root.findViewById(R.id.blog_star).setOnClickListener(this);
        root.findViewById(R.id.translate_title).setOnClickListener(this);
        root.findViewById(R.id.operation_title).setOnClickListener(this);
        root.findViewById(R.id.edit_video).setOnClickListener(this);
        root.findViewById(R.id.user_rank).setOnClickListener(this);
        root.findViewById(R.id.file_title).setOnClickListener(this);
        root.findViewById(R.id.file_title_audit).setOnClickListener(this);
    }

    /**
     * The article list starts empty. It is first filled when showTabContent picks position 1,
     * which resets the cursor and calls loadArticles.
     */
    private void initArticleList() {
        articleAdapter = new OperateArticleAdapter(R.layout.operate_article_item);
        articleAdapter.setListener(new OperateArticleAdapter.ArticleClickListener() {
            @Override
            public void onArticleClick(OperateArticleBean bean) {
                Analytics.track(getContext(), "10007005");
                WebActivity.open(getActivity(), bean.getTitle(), bean.getArticleUrl());
            }
        });
        operationCourseView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        operationCourseView.setAdapter(articleAdapter);
        // The adapter runs this when the list is scrolled to its end. loadArticles then sends
        // whatever articleNextId holds, so the request asks for the page after the last one
        // received.
        articleAdapter.setOnLoadMoreListener(() -> loadArticles(), operationCourseView);
    }

    /**
     * Single-select tab strip. In audit mode there is one tab and the two other lists are hidden
     * at once. Otherwise positions 0, 1 and 2 match the three cases of showTabContent.
     */
    private void initTabList() {
        tabAdapter = new TabListAdapter();
        tabAdapter.setListener(new TabListAdapter.TabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Clears every flag and then sets the tapped one, so exactly one tab is selected.
                // notifyDataSetChanged redraws all tabs, because the old selection may be anywhere
                // in the list.
                for (int i = 0; i < tabAdapter.getData().size(); i++) {
                    tabAdapter.getData().get(i).setSelect(false);
                }
                tabAdapter.getData().get(position).setSelect(true);
                tabAdapter.notifyDataSetChanged();
                // The mode is read when the tab is clicked, not when the strip was built.
                if (TkConfigUtils.isAuditMode()) {
                    showVideoTab(position);
                } else {
                    showTabContent(position);
                }
            }
        });
        tabView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabView.setAdapter(tabAdapter);
        tabView.addItemDecoration(new SpaceItemDecoration(35));
        List<TabTitleBean> tabTitleBeanList = new ArrayList<>();
        if (TkConfigUtils.isAuditMode()) {
            tabTitleBeanList.add(new TabTitleBean("视频案例", true));
            userShareView.setVisibility(View.GONE);
            operationCourseView.setVisibility(View.GONE);

        } else {
            tabTitleBeanList.add(new TabTitleBean("视频案例", true));
            tabTitleBeanList.add(new TabTitleBean("运营教程", false));
            tabTitleBeanList.add(new TabTitleBean("用户动态", false));
        }
        tabAdapter.setNewData(tabTitleBeanList);
    }

    /**
     * Compares the label text exactly, so a tool item fires only if its string resource equals one
     * of these literals. A label that matches none does nothing.
     */
    private void handleToolClick(String funName) {
        if (funName.equals("运营教程")) {
            navigator.switchTo(2);
            // Both tools switch to index 2, but each first writes its own value to the shared
            // AppConstants.treasureTab.
            AppConstants.treasureTab = 200000001;
            EventLogger.reportTalkingDataEvent(getContext(), "200005", "出海宝典");
        } else if (funName.equals("视频剪辑")) {
            navigator.switchTo(2);
            AppConstants.treasureTab = 200000002;
            EventLogger.reportTalkingDataEvent(getContext(), "200006", "视频剪辑");
        } else if (funName.equals("博主榜单")) {
            HomeTheHostActivity.start(getActivity());
            EventLogger.reportTalkingDataEvent(getContext(), "200007", "博主榜单");
        } else if (funName.equals("文件")) {
            HomeFileActivity.start(getActivity());
            EventLogger.reportTalkingDataEvent(getContext(), "200008", "文件");
        } else if (funName.equals("出海学堂")) {
            // Switches to index 1 only; it neither writes treasureTab nor logs an event.
            navigator.switchTo(1);
        }
    }

    /**
     * Pages like the article list: load-more calls loadUserShares, which uses userShareNextId. The
     * row buttons pass the item's url or id to the activity they start.
     */
    private void initUserShareList() {
        userShowAdapter = new UserShowAdapter();
        userShowAdapter.setListener(new UserShowAdapter.UserShowListener() {
            @Override
            public void onDownloadClick(String url) {
                TikTokDownloadActivity.start(getActivity(), url);
            }

            @Override
            public void onCommentClick(UserShareDownBean bean) {
                CommentsActivity.launch(getActivity(), bean.getId());
            }
        });
        userShareView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        userShareView.setAdapter(userShowAdapter);
        userShowAdapter.setOnLoadMoreListener(() -> loadUserShares(), userShareView);
    }

    /**
     * Two-column grid that loads its categories as soon as it is built. That is why tab 0,
     * selected by default, has content before any click, and why its view event is logged here as
     * well.
     */
    private void initVideoSpecialList() {
        videoSpecialAdapter = new OperateVideoSpecialAdapter();
        videoSpecialAdapter.setListener(new OperateVideoSpecialAdapter.VideoSpecialClickListener() {
            @Override
            public void onVideoSpecialClick(VideoSpecialBean bean) {
                VideoListActivity.start(getActivity(), bean.getId());
            }
        });
        videoSpecialView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        videoSpecialView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Sets the left, top, right and bottom offsets: 0, 15 design px, 15 design px and
                // 0. Each item gets space above it and to its right. The values are computed again
                // each time items are laid out.
                outRect.set(0, DensityUtil.designPxToPx(getActivity(), 15), DensityUtil.designPxToPx(getActivity(), 15), 0);
            }
        });
        videoSpecialView.setAdapter(videoSpecialAdapter);
        loadVideoCategories();
        EventLogger.reportTalkingDataEvent(getContext(), "200009", "视频案例");
    }

    /**
     * Order matters here. All fields are looked up first, because initLists and
     * applyModeVisibility use them, and initTabList already changes the visibility of
     * userShareView and operationCourseView.
     */
    private void initViews(View root) {
        appBar = root.findViewById(R.id.app_bar);
        tabView = root.findViewById(R.id.tab_view);
        videoSpecialView = root.findViewById(R.id.video_special_rv);
        operationCourseView = root.findViewById(R.id.operation_course_rv);
        userShareView = root.findViewById(R.id.user_share_rv);
        tiktokToolIcon = root.findViewById(R.id.tiktok_tool_icon);
        tiktokToolText = root.findViewById(R.id.tiktok_tool);
        fastOpenIcon = root.findViewById(R.id.fast_open_icon);
        ImageView clickGifView = root.findViewById(R.id.click_gif_view);
        fileTitleAuditText = root.findViewById(R.id.file_title_audit);
        tiktokToolView = root.findViewById(R.id.tiktok_tool_view);
        fastOpenView = root.findViewById(R.id.fast_open_view);
        hotIcon = root.findViewById(R.id.ic_hot);
        fileTitleText = root.findViewById(R.id.file_title);
        runTiktokEnterView = root.findViewById(R.id.run_tiktok_enter);
        toolBarView = root.findViewById(R.id.tool_bar_rv);
        topBannerImage = root.findViewById(R.id.top_banner);
        userRankView = root.findViewById(R.id.user_rank);
        downloadVideoView = root.findViewById(R.id.download_video);
        blogStarView = root.findViewById(R.id.blog_star);
        videoCaseView = root.findViewById(R.id.video_case);
        editVideoView = root.findViewById(R.id.edit_video);
        NestedScrollWebView webView = root.findViewById(R.id.web_view);
        topBannerImage.setImageResource(R.drawable.home_top_banner);
        // Hidden here because the audit branch of applyModeVisibility never touches this view.
        blogStarView.setVisibility(View.GONE);
        // onHiddenChanged repeats this same load each time the fragment is shown again.
        ImageLoader.load(getContext(), tiktokToolIcon, R.drawable.tk_tool_gif, 1);
        bindClickListeners(root);
        initLists();
        applyModeVisibility();
    }

    /**
     * Returns 3 items in audit mode and 4 otherwise, which equals the span count chosen in
     * initToolBar, so the tools fill a single row. Their labels are the strings that
     * handleToolClick compares.
     */
    private List<HomeToolBarBean> buildToolBarItems() {
        List<HomeToolBarBean> list = new ArrayList<>();
        if (TkConfigUtils.isAuditMode()) {
            list.add(new HomeToolBarBean(getString(R.string.main_edit_video_title), R.drawable.icon_tool_premiere));
            list.add(new HomeToolBarBean(getString(R.string.main_blogger_list_title), R.drawable.icon_tool_list));
            list.add(new HomeToolBarBean(getString(R.string.the_sea_school), R.drawable.the_sea_school_icon));
        } else {
            list.add(new HomeToolBarBean(getString(R.string.run_the_tutorial), R.drawable.icon_tool_treasure));
            list.add(new HomeToolBarBean(getString(R.string.main_edit_video_title), R.drawable.icon_tool_premiere));
            list.add(new HomeToolBarBean(getString(R.string.main_blogger_list_title), R.drawable.icon_tool_list));
            list.add(new HomeToolBarBean(getString(R.string.the_sea_school), R.drawable.the_sea_school_icon));
        }
        return list;
    }

    /**
     * Posts {"nextId": articleNextId} as JSON. From the response data it reads "nextId" and, if it
     * is present, "list". Example: the cursor is 0 and the reply has nextId 57, so the list is
     * replaced and the cursor becomes 57. The next load-more sends 57; a reply with nextId 0
     * appends its items, shows the all-loaded toast and ends load-more, while the cursor stays at
     * 57.
     */
    private void loadArticles() {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("nextId", articleNextId);
        HttpClient.post("https://api.service.example/app/backstageConfig/allArticleList", JSON.toJSONString(objectMap), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    JSONObject jsonObject = JSON.parseObject(response.getData());
                    long nextId = jsonObject.getLongValue("nextId");
                    if (!TextUtils.isEmpty(jsonObject.getString("list"))) {
                        List<OperateArticleBean> operateArticleBeanList = JSON.parseArray(jsonObject.getString("list"), OperateArticleBean.class);
                        // The field still holds the cursor this request sent unless another load
                        // changed it meanwhile, so 0 marks the first page. loadMoreComplete is
                        // needed only after appending, because only a load-more started this
                        // request.
                        if (articleNextId == 0) {
                            articleAdapter.setNewData(operateArticleBeanList);
                        } else {
                            articleAdapter.addData(operateArticleBeanList);
                            articleAdapter.loadMoreComplete();
                        }
                    }
                    // getLongValue yields 0 when "nextId" is missing, so a reply without it also
                    // ends paging.
                    if (nextId == 0) {
                        ToastUtils.show("已加载全部");
                        articleAdapter.loadMoreEnd(true);
                    } else {
                        articleNextId = nextId;
                    }
                }
            }

            // The cursor is unchanged, so when the adapter retries after loadMoreFail it asks for
            // the same page again.
            @Override
            public void onError(int statusCode, String error) {
                ToastUtils.showError("请求文章列表出错");
                articleAdapter.loadMoreFail();
            }
        }));
    }

    /**
     * Same request and paging scheme as loadArticles, using userShareNextId and userShowAdapter.
     */
    private void loadUserShares() {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("nextId", userShareNextId);
        HttpClient.post("https://api.service.example/app/socialUpdates/list", JSON.toJSONString(objectMap), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    JSONObject jsonObject = JSON.parseObject(response.getData());
                    long nextId = jsonObject.getLongValue("nextId");
                    if (!TextUtils.isEmpty(jsonObject.getString("list"))) {
                        List<UserShareDownBean> userShareDownBeanList = JSON.parseArray(jsonObject.getString("list"), UserShareDownBean.class);
                        if (userShareNextId == 0) {
                            userShowAdapter.setNewData(userShareDownBeanList);
                        } else {
                            userShowAdapter.addData(userShareDownBeanList);
                            userShowAdapter.loadMoreComplete();
                        }
                    }
                    if (nextId == 0) {
                        ToastUtils.show("已加载全部");
                        userShowAdapter.loadMoreEnd(true);
                    } else {
                        userShareNextId = nextId;
                    }
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                ToastUtils.showError("请求用户下载地址出错");
                userShowAdapter.loadMoreFail();
            }
        }));
    }

    /**
     * One instance is shared by every caller until it is destroyed with its screen. The navigator
     * is replaced on each call, so switchTo always reaches the switcher passed most recently,
     * including from a fragment created earlier.
     */
    public static HomeFragment2 getInstance(TabSwitcher navigator) {
        if (null == instance) {
            instance = new HomeFragment2();
        }
        instance.setNavigator(navigator);
        return instance;
    }

    /**
     * No paging: it always sends nextId 0 and replaces the whole grid with the returned list. On
     * error the grid keeps what it showed before.
     */
    private void loadVideoCategories() {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("nextId", 0);
        HttpClient.post("https://api.service.example/app/backstageConfig/videoCategoryList", JSON.toJSONString(objectMap), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    JSONObject jsonObject = JSON.parseObject(response.getData());
                    List<VideoSpecialBean> list = JSON.parseArray(jsonObject.getString("list"), VideoSpecialBean.class);
                    videoSpecialAdapter.setNewData(list);
                }
            }

            @Override
            public void onError(int statusCode, String error) {

            }
        }));
    }

    /**
     * Three columns in audit mode and four otherwise, which matches the number of items from
     * buildToolBarItems. A tap passes the item's label to handleToolClick.
     */
    private void initToolBar() {
        toolBarAdapter = new HomeToolBarAdapter(R.layout.home_tool_bar_item);
        int spanCount = TkConfigUtils.isAuditMode() ? 3 : 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        toolBarView.setLayoutManager(gridLayoutManager);
        toolBarView.setAdapter(toolBarAdapter);
        toolBarAdapter.setListener(new HomeToolBarAdapter.ToolBarClickListener() {
            @Override
            public void onToolClick(HomeToolBarBean bean) {
                handleToolClick(bean.getFunName());
            }
        });
        // Each call to buildToolBarItems builds a new list; only the one passed to setNewData
        // reaches the adapter.
        if (buildToolBarItems() != null && buildToolBarItems().size() > 0) {
            toolBarAdapter.setNewData(buildToolBarItems());
        }
    }

    /**
     * Shows one of the three lists and hides the other two. Positions 1 and 2 first set their
     * cursor to 0, so the reply replaces the list instead of being appended. For example, after
     * paging the articles to cursor 57, choosing the articles tab again reloads from the first
     * page.
     */
    private void showTabContent(int position) {
        switch (position) {
            case 0:
                videoSpecialView.setVisibility(View.VISIBLE);
                operationCourseView.setVisibility(View.GONE);
                userShareView.setVisibility(View.GONE);
                loadVideoCategories();
                EventLogger.reportTalkingDataEvent(getContext(), "200009", "视频案例");
                break;
            case 1:
                videoSpecialView.setVisibility(View.GONE);
                operationCourseView.setVisibility(View.VISIBLE);
                userShareView.setVisibility(View.GONE);
                articleNextId = 0;
                loadArticles();
                EventLogger.reportTalkingDataEvent(getContext(), "200010", "运营教程");
                break;
            case 2:
                videoSpecialView.setVisibility(View.GONE);
                operationCourseView.setVisibility(View.GONE);
                userShareView.setVisibility(View.VISIBLE);
                userShareNextId = 0;
                loadUserShares();
                EventLogger.reportTalkingDataEvent(getContext(), "200011", "用户动态");
                break;
            // Other positions leave visibility and data unchanged.
            default:
        }
    }

    /**
     * Audit-mode handler. Only position 0 exists there, and it reloads the category grid just as
     * case 0 of showTabContent does.
     */
    private void showVideoTab(int position) {
        if (position == 0) {
            videoSpecialView.setVisibility(View.VISIBLE);
            operationCourseView.setVisibility(View.GONE);
            userShareView.setVisibility(View.GONE);
            loadVideoCategories();
            EventLogger.reportTalkingDataEvent(getContext(), "200009", "视频案例");
        }

    }

    /**
     * initVideoSpecialList sets its adapter before starting its load, because the reply writes
     * into videoSpecialAdapter.
     */
    private void initLists() {
        initTabList();
        initVideoSpecialList();
        initArticleList();
        initUserShareList();
        initToolBar();
    }

    public void setNavigator(TabSwitcher navigator) {
        this.navigator = navigator;
    }

    /**
     * Does nothing in audit mode or when the VIP status is 1. Each other call raises a counter
     * kept in MMKV, and the guide goes on only when the raised value is 2. Example: stored 0
     * becomes 1 and the call returns; the next call makes it 2 and shows the guide; later calls
     * reach 3, 4 and so on and return.
     */
    public void showTikTokGuide() {
        if (TkConfigUtils.isAuditMode()) {
            return;
        }
        if (TkConfigUtils.getVipStatus() == 1) {
            return;
        }

        // decodeInt yields 0 for a missing key, so the first counted call stores 1.
        int clickCount = MMKV.defaultMMKV().decodeInt("flag_main_tab_click_count");
        MMKV.defaultMMKV().encode("flag_main_tab_click_count", ++clickCount);
        if (clickCount != 2) {
            return;
        }
        //检查ToolView是否显示在一屏高度的可见范围内
        if (tiktokToolView == null) {
            // The counter was raised before this check, so a call made before the views exist
            // still uses up count 2.
            return;
        }
        Rect visibleBounds = new Rect();
        // getGlobalVisibleRect returns false when the view is entirely off screen. The guide also
        // counts as blocked when the view's top is above 120 design px, for example a top of 80.
        // Either case expands the app bar before the guide is drawn.
        if (!tiktokToolView.getGlobalVisibleRect(visibleBounds) || visibleBounds.top < DensityUtil.designPxToPx(getContext(), 120)) {
            //自己不可见, 则调整AppBar
            if (appBar == null) {
                return;
            }
            // Assumes the app bar sits in a CoordinatorLayout with an AppBarLayout.Behavior. An
            // offset of 0 is the fully expanded position, and requestLayout applies it. With no
            // behavior yet, no guide is shown.
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar
                    .getLayoutParams()).getBehavior();
            if (behavior == null) {
                return;
            }
            behavior.setTopAndBottomOffset(0);
            appBar.requestLayout();
        }
        // Only one guide overlay exists at a time.
        if (guide != null && guide.isShowing()) {
            guide.remove();
            guide = null;
        }
        ArrowHighlightComponent component = new ArrowHighlightComponent(R.layout.view_guide_tk_ic, Gravity.RIGHT);
        component.setArrowVisible(false);
        component.setArrowConfig(2, 100);
        // The close button is shown, and removes the guide, only when
        // TkConfigUtils.isTkGuideCancelable() is true. Otherwise it is invisible and the guide
        // goes away only through a tap on the highlight.
        component.setExtraComponent((v, controller) -> {
            View closeView = v.findViewById(R.id.iv_guide_close);
            if (TkConfigUtils.isTkGuideCancelable()) {
                closeView.setVisibility(View.VISIBLE);
                closeView.setOnClickListener(v1 -> controller.remove());
            } else {
                closeView.setVisibility(View.INVISIBLE);
            }
        });
        HighlightOptions.Builder optionsBuilder = new HighlightOptions.Builder();
        // Tapping the highlighted area removes the guide, moves the host to index 99 if a
        // navigator is set, and logs the tap.
        optionsBuilder.setOnClickListener(v -> {
            if (guide != null) {
                guide.remove();
            }
            if (navigator != null) {
                navigator.switchTo(99);
            }
            EventLogger.reportEvent(getContext(), "102002", "TK工具引导点击次数");
        });
        HighlightOptions guideComponent = optionsBuilder.build();
        Builder builder = NewbieGuide.with(this);
        builder.setLabel("tkIconGuide");
        //设置高亮view
        GuidePage option = GuidePage.newInstance();
        // Taps outside the highlight do not dismiss the guide.
        option.setEverywhereCancelable(false);
        // The same view is highlighted twice: once to take the click options, and once as a
        // rounded rectangle carrying the guide layout.
        option.addHighLightWithOptions(tiktokToolView, guideComponent);
        option.addHighLight(tiktokToolView, HighLight.Shape.ROUND_RECTANGLE, 0, component);
        builder.addGuidePage(option);
        // Without alwaysShow, NewbieGuide shows a labelled guide only once. Setting it leaves the
        // MMKV counter as the only gate.
        builder.alwaysShow(true);
        guide = builder.build();
        guide.show();
        EventLogger.reportEvent(getContext(), "102001", "TK工具引导出现次数");
    }

    /**
     * The tool view and the top banner open HomeMainActivity when the TikTok tab flag is on, and
     * switch the host to index 3 otherwise. The operation-title and edit-video cases switch to
     * index 2 but, unlike handleToolClick, do not write AppConstants.treasureTab, so it keeps its
     * last value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tiktok_tool_view:
                //tiktok
                if (TkConfigUtils.isTiktokTabEnabled()) {
                    HomeMainActivity.start(getActivity());
                } else {
                    navigator.switchTo(3);
                }
                EventLogger.reportTalkingDataEvent(getContext(), "200001", "tiktok工具");
                break;
            case R.id.download_video:
                //视频下载
                TikTokDownloadActivity.start(getActivity());
                EventLogger.reportTalkingDataEvent(getContext(), "200002", "视频下载");
                break;
            case R.id.video_banner_view:
                //顶部banner
                VideoSpecialListActivity.start(getActivity());
                EventLogger.reportTalkingDataEvent(getContext(), "200012", "顶部banner");
                break;
            case R.id.video_case:
                //视频案例
                VideoSpecialListActivity.start(getActivity());
                EventLogger.reportTalkingDataEvent(getContext(), "200003", "视频案例");
                break;
            case R.id.translate_title:
                //智能翻译
                EventLogger.reportTalkingDataEvent(getContext(), "200004", "智能翻译");
                // The translate event is logged before the check, so it counts every tap. Users
                // whose VIP status is not 1 get HomeFragment's discount dialog and an extra event,
                // and the translator is not opened.
                if (TkConfigUtils.getVipStatus() != 1) {
                    HomeFragment.showDiscountDialog(getActivity());
                    EventLogger.reportTalkingDataEvent(getContext(), "首页-智能翻译", "非会员用户点击首页智能翻译");
                    return;
                }
                TranslateActivity.start(getActivity());
                break;
            case R.id.operation_title:
                //出海宝典
                navigator.switchTo(2);
                EventLogger.reportTalkingDataEvent(getContext(), "200005", "出海宝典");
                break;
            case R.id.edit_video:
                //视频剪辑
                navigator.switchTo(2);
                EventLogger.reportTalkingDataEvent(getContext(), "200006", "视频剪辑");
                break;
            // Both ids open the same activity and log the same event; file_title and
            // file_title_audit below share a case in the same way.
            case R.id.user_rank:
            case R.id.blog_star:
                //博主榜单
                HomeTheHostActivity.start(getActivity());
                EventLogger.reportTalkingDataEvent(getContext(), "200007", "博主榜单");
                break;
            case R.id.file_title_audit:
            case R.id.file_title:
                HomeFileActivity.start(getActivity());
                EventLogger.reportTalkingDataEvent(getContext(), "200008", "文件");
                break;
            case R.id.top_banner:
                if (TkConfigUtils.isTiktokTabEnabled()) {
                    HomeMainActivity.start(getActivity());
                    EventLogger.reportTalkingDataEvent(getContext(), "200013", "中间banner");
                } else {
                    navigator.switchTo(3);
                    EventLogger.reportTalkingDataEvent(getContext(), "200013", "中间banner");
                }
                break;
            // Casts the host activity, so this case needs the fragment to live in a
            // FastOpenMainActivity or the cast throws. After launching, it hides the new-feature
            // badge, stops the icon's GIF if Glide loaded one, and saves a preference flag as
            // false. apply() writes that flag in the background.
            case R.id.fast_open_view:
                //功能区快速启动
                ((FastOpenMainActivity) getActivity()).launchFastOpen();
                //隐藏新功能标签
                hotIcon.setVisibility(View.GONE);
                //停止Gif的播放
                Drawable drawable = fastOpenIcon.getDrawable();
                // instanceof already rules out null, so the GIF is stopped only when Glide's
                // GifDrawable is showing.
                if (drawable != null && drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                    ((com.bumptech.glide.load.resource.gif.GifDrawable) drawable).stop();
                }
                //保存标志以后不再显示
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                preferences.edit().putBoolean("flag_show_fast_hot_icon", false).apply();

                EventLogger.reportTalkingDataEvent(getContext(), "401002", "点击功能区快速启动");
                break;
        }
    } 

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The identity check keeps another HomeFragment2 being destroyed, such as one the system
     * recreated through the no-argument constructor, from clearing the instance getInstance hands
     * out.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Each new view hierarchy rebuilds all adapters and starts the category load and its event
     * again.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home_main, container, false);
        initViews(view);
        setupExtras(view);
        return view;
    }

    /**
     * When the fragment is shown again it reloads the tool GIF and reapplies visibility. The tab
     * strip and tool grid keep the mode they were built with.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ImageLoader.load(getContext(), tiktokToolIcon, R.drawable.tk_tool_gif, 1);
            applyModeVisibility();
        }
    }

    private void setupExtras(View view) {
    }

    /**
     * Implemented by the host. This fragment passes the indices 1, 2, 3 and 99, and the host
     * decides what each one means.
     */
    public interface TabSwitcher {
        void switchTo(int index);
    }
}

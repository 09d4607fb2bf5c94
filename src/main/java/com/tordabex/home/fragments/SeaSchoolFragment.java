/*
 * Shows the web page at the config's sea-school URL inside an AgentWeb view placed in the
 * fragment's container. onViewCreated reads the config, wires the back icon and creates and
 * preloads a WebHelper. The AgentWeb itself is built only by initWebView, and only onHiddenChanged
 * calls it, the first time the fragment is shown while no web view exists. The back icon and the
 * hardware back key both step through the web history, and the icon is hidden while the school URL
 * itself loads. onDestroyView releases the web view and the helper, and the pause and resume
 * callbacks reach the web view only while it exists.
 */
package com.tordabex.home.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tordabex.bean.ConfigBean;
import com.tordabex.common.AppConfig;
import com.tordabex.home.Utils.web.WebHelper;
import com.tordabex.home.Utils.web.SonicBridge;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.loadodo.tkhelper.R;

import per.goweii.actionbarex.common.ActionBarCommon;

public class SeaSchoolFragment extends Fragment {
    private ActionBarCommon actionBar;
    /**
     * Shared instance returned by both getInstance and newInstance; onDestroy clears it only while
     * it is still this fragment.
     */
    private static SeaSchoolFragment instance;
    private ConfigBean config;
    protected AgentWeb agentWeb;
    protected FrameLayout webContainer;
    private WebHelper webHelper;

    /**
     * Decides the back icon's visibility as each page starts loading: it is hidden for the exact
     * school URL and shown for any other URL, including the same page with a different query or
     * fragment.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (getSchoolUrl().equals(url)) {
                actionBar.getLeftIconView().setVisibility(View.GONE);
            } else {
                actionBar.getLeftIconView().setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Every caller gets the same fragment, created on the first call after the last one was
     * destroyed.
     */
    public static SeaSchoolFragment getInstance() {
        if (instance == null) {
            instance = new SeaSchoolFragment();
        }
        return instance;
    }

    /**
     * Builds the AgentWeb with strict security checks, the custom error layout and the helper's
     * middleware client. It then enables JavaScript and DOM storage, installs back-key handling,
     * exposes the bridge object to pages under the name "sonic" and binds the helper. go is given
     * null, so no URL is passed from here.
     */
    private void initWebView() {
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .useMiddlewareWebClient(webHelper.getMiddlewareWebClient())
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(null);


        WebSettings webSettings = agentWeb.getWebCreator().getWebView().getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //返回键
        agentWeb.getWebCreator().getWebView().requestFocus();
        agentWeb.getWebCreator().getWebView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are checked, so one back press steps back one page and the
                // matching key-up is not acted on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (agentWeb.getWebCreator().getWebView().canGoBack()) {
                            agentWeb.getWebCreator().getWebView().goBack();
                            return true;
                        }
                    }
                }
                // Returning false leaves the back key to the host whenever the web view has no
                // history to go back to.
                return false;
            }
        });

        // The bridge receives an Intent carrying the time at which this setup ran, under
        // loadUrlTime.
        agentWeb.getJsInterfaceHolder()
                .addJavaObject(
                        "sonic",
                        new SonicBridge(
                                webHelper.getSessionClient(),
                                new Intent().putExtra("loadUrlTime", System.currentTimeMillis())
                        )
                );
        // 绑定 Sonic
        if (webHelper == null) {
            webHelper = new WebHelper(getSchoolUrl(), getContext());
            webHelper.preload();
        }
        // The helper is bound only after the AgentWeb and its JavaScript object have been created.
        webHelper.bind(agentWeb);
    }


    /**
     * Returns the same shared instance as getInstance and passes the callback to setCallback.
     */
    public static SeaSchoolFragment newInstance(SeaSchoolCallback callback) {
        if (instance == null) {
            instance = new SeaSchoolFragment();
        }
        instance.setCallback(callback);
        return instance;
    }

    public void setCallback(SeaSchoolCallback callback) {
    }

    public interface SeaSchoolCallback {

    }

    /**
     * Reads the config that onViewCreated assigns, so this can only be called after the view has
     * been created.
     */
    public String getSchoolUrl() {
        return config.getSeaSchoolUrl();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_sea_school, container, false);
    }


    @Override
    public void onDestroyView() {
        // Both objects are nulled after being torn down, so the next show after the view is
        // recreated builds them again.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
            agentWeb = null;
        }

        if (webHelper != null) {
            webHelper.release();
            webHelper = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null check makes the web view get built once per view lifetime, however often the
        // fragment is hidden and shown.
        if (!hidden) {
            if (agentWeb == null) {
                initWebView();
            }
        }
    }

    /**
     * The web view is created lazily, so lifecycle forwarding is skipped until it exists.
     */
    @Override
    public void onPause() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The config must be read before the WebHelper below, which is constructed with
        // getSchoolUrl.
        config = AppConfig.getConfig();
        actionBar = view.findViewById(R.id.action_bar);
        webContainer = view.findViewById(R.id.container);
        actionBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agentWeb != null) {
                    if (agentWeb.getWebCreator().getWebView().canGoBack()) {
                        agentWeb.getWebCreator().getWebView().goBack();
                    }
                }
            }
        });
        // The icon starts hidden because the first page loaded is expected to be the school URL
        // itself.
        actionBar.getLeftIconView().setVisibility(View.GONE);

        // The helper is created and preloaded here, before the web view exists, and initWebView
        // binds this same helper later.
        webHelper = new WebHelper(getSchoolUrl(), getContext());
        webHelper.preload();
    }
}

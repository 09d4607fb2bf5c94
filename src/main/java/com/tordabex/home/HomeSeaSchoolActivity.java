/*
 * Shows a web page whose address comes from the app config, inside an AgentWeb view placed in the
 * layout's frame. onCreate reads AppConfig before calling initAgentWeb, because initAgentWeb loads
 * getSeaSchoolUrl straight away. The custom client cancels any SSL error and blocks navigation
 * from within the page.
 */
package com.tordabex.home;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.bean.ConfigBean;
import com.tordabex.common.AppConfig;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.loadodo.tkhelper.R;

public class HomeSeaSchoolActivity extends AppCompatActivity {

    private AgentWeb agentWeb;
    private FrameLayout contentFrame;
    /**
     * Assigned in onCreate before initAgentWeb, which reads it through getSeaSchoolUrl.
     */
    private ConfigBean config;


    private void initAgentWeb() {
        contentFrame = findViewById(R.id.content_framt);
        // The web view fills contentFrame.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(contentFrame, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(getSeaSchoolUrl());
        // A wide viewport together with overview mode scales the page to fit the screen width.
        agentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);
        agentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
    }

    public String getSeaSchoolUrl() {
        return config.getSeaSchoolUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_sea_school);
        config = AppConfig.getConfig();
        initAgentWeb();
    }

    /**
     * The three page callbacks only call super; the last two overrides are the only ones that
     * change behaviour.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // On any certificate error the load is refused rather than allowed to proceed.
            handler.cancel();
        }

        // Returning true for every URL tells the WebView that the app has handled it, so links
        // tapped inside the page do not load and the first page stays.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    };
}

/*
 * Shows one URL in a WebView. open, or its alias start, passes the title and URL as intent extras.
 * onCreate reads them, sets the title and loads the page. Both the back arrow and the system back
 * button go through onBackPressed, and the WebView is destroyed with the activity.
 */
package com.tordabex.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loadodo.tkhelper.R;

/**
 * A web page with a title bar; back goes back in the page history first.
 */
public class WebActivity extends AppCompatActivity {
    private WebView webView;

    public static void open(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        // The extra keys "title" and "url" must match the ones read in onCreate.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, String title, String url) {
        open(activity, title, url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("title"));
        // Routed through onBackPressed, so the arrow also steps back through page history first.
        findViewById(R.id.web_back).setOnClickListener(v -> onBackPressed());
        webView = findViewById(R.id.web_content);
        // Scripts and DOM storage are turned on for pages that need them to render.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, while the activity still owns the view.
        webView.destroy();
        super.onDestroy();
    }
}

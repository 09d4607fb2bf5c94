/*
 * Shares state between a background fetch thread and the web view's request thread. page holds the
 * fetched bytes until the matching main-frame request takes them or release() drops them. Calling
 * preload() before bind() gives the fetch a head start. If the copy is not ready when the request
 * arrives, the web view fetches the page normally.
 */
package com.tordabex.home.Utils.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.MiddlewareWebClientBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Preloads a page: preload() fetches it in the background, the middleware web client hands that copy
 * to the web view for its first main-frame load of the URL, and bind() starts the load.
 */
public class WebHelper {
    private final String url;
    private final SessionClient sessionClient = new SessionClient();
    /**
     * These fields are volatile because the fetch thread writes them and the web view's request
     * thread reads them.
     */
    private volatile byte[] page;
    private volatile String mimeType = "text/html";
    private volatile boolean released;

    public WebHelper(String url, Context context) {
        this.url = url;
    }

    public void preload() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Any status other than 200 leaves page empty, and the web view then loads the
                // page itself.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    String type = connection.getContentType();
                    if (type != null) {
                        // Keeps only the media type and drops parameters such as charset, since
                        // the response is always declared as utf-8.
                        mimeType = type.split(";")[0].trim();
                    }
                    // A release() during the download wins, so late bytes are not stored.
                    if (!released) {
                        page = out.toByteArray();
                    }
                }
                connection.disconnect();
            } catch (Exception ignored) {
                // No copy: the web view loads the page itself.
            }
        }, "web-preload").start();
    }

    public MiddlewareWebClientBase getMiddlewareWebClient() {
        return new MiddlewareWebClientBase() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only main-frame requests are matched, so images, scripts and frames inside the
                // page always get the default handling.
                WebResourceResponse response = request.isForMainFrame()
                        ? sessionClient.take(request.getUrl().toString()) : null;
                return response != null ? response : super.shouldInterceptRequest(view, request);
            }
        };
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }

    public void bind(AgentWeb agentWeb) {
        agentWeb.getWebCreator().getWebView().loadUrl(url);
    }

    public void release() {
        released = true;
        page = null;
    }

    /** The preloaded copy, handed out once. */
    public class SessionClient {
        synchronized WebResourceResponse take(String requestUrl) {
            byte[] data = page;
            // The URL must match exactly; any other URL falls through to a normal load.
            if (data == null || !url.equals(requestUrl)) {
                return null;
            }
            // Clearing page makes the copy single-use, so a reload fetches fresh content.
            page = null;
            return new WebResourceResponse(mimeType, "utf-8", new ByteArrayInputStream(data));
        }
    }
}

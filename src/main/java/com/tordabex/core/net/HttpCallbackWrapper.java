/*
 * Forwards the raw outcome to its listener. HttpClient checks for this type before the enveloped
 * one. It reports status -1 for exceptions, or the HTTP status from 400 upward.
 */
package com.tordabex.core.net;

/**
 * Receives the raw response body, without the envelope (third-party APIs).
 */
public class HttpCallbackWrapper {
    private final StringListener listener;

    public HttpCallbackWrapper(StringListener listener) {
        this.listener = listener;
    }

    public void onSuccess(String body) {
        listener.onSuccess(body);
    }

    public void onError(int code, String msg) {
        listener.onError(code, msg);
    }

    public interface StringListener {
        void onSuccess(String body);

        void onError(int code, String msg);
    }
}

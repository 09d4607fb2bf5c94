/*
 * Fans one successful response out to all three listener hooks. Each hook defaults to doing
 * nothing, so an implementer overrides the one it needs; overriding several makes all of them run.
 * HttpClient always delivers an ApiResponse, so the ApiResponse overload runs too.
 */
package com.tordabex.core.net;

import com.tordabex.core.http.ApiResponse;

/**
 * Receives enveloped responses. Callers implement either onSuccess or one onResponse; each is
 * called on success.
 */
public class ResponseCallback {
    private final ResponseListener listener;

    public ResponseCallback(ResponseListener listener) {
        this.listener = listener;
    }

    public void onSuccess(HttpResponse response) {
        // The order is onSuccess, then onResponse(HttpResponse), then the ApiResponse overload.
        listener.onSuccess(response);
        listener.onResponse(response);
        if (response instanceof ApiResponse) {
            listener.onResponse((ApiResponse) response);
        }
    }

    public void onError(int code, String msg) {
        listener.onError(code, msg);
    }

    public interface ResponseListener {
        default void onSuccess(HttpResponse response) {
        }

        default void onResponse(HttpResponse response) {
        }

        default void onResponse(ApiResponse response) {
        }

        /**
         * The only method an implementer must write.
         */
        void onError(int code, String msg);
    }
}

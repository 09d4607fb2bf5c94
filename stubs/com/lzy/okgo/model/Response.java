// Stand-in for OkGo's Response (not served).
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    /** Null for a failed request. */
    public T body() {
        return body;
    }
}

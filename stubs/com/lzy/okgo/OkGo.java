// Stand-in for OkGo (OkGo 3.x, not served): GET downloads over HttpURLConnection, cancellable by tag.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

public class OkGo {
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /** cancelTag(tag): running requests with this tag stop; their callbacks are dropped. */
    public static void cancelTag(Object tag) {
        Request.cancelTag(tag);
    }
}

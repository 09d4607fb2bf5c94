// Stand-in for AndroidVideoCache's HttpProxyCacheServer (not served): plays the URL directly while
// caching it in the background (through the OkGo stand-in); once cached, the local file is played instead.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class HttpProxyCacheServer {
    private final File dir;
    private final Set<String> loading = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        dir = new File(context.getCacheDir(), "video-cache");
    }

    /** A playable URI for the URL. */
    public String getProxyUrl(final String url) {
        String name = UUID.nameUUIDFromBytes(url.getBytes()).toString();
        final File cached = new File(dir, name + ".mp4");
        if (cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        if (loading.add(url)) {
            com.lzy.okgo.OkGo.<File>get(url).execute(new com.lzy.okgo.callback.FileCallback(dir.getPath(), name + ".download") {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                    response.body().renameTo(cached);
                    loading.remove(url);
                }

                @Override
                public void onError(com.lzy.okgo.model.Response<File> response) {
                    loading.remove(url);
                }
            });
        }
        return url;
    }
}

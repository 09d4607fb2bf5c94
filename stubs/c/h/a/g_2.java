// Stand-in for AndroidVideoCache's HttpProxyCacheServer (c.h.a.g_2, not served): plays the URL directly while
// caching it in the background (through the OkGo stand-in); once cached, the local file is played instead.
package c.h.a;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class g_2 {
    private final File dir;
    private final Set<String> loading = new HashSet<>();

    public g_2(Context context) {
        dir = new File(context.getCacheDir(), "video-cache");
    }

    /** getProxyUrl: a playable URI for the URL. */
    public String getResourceUri(final String url) {
        String name = UUID.nameUUIDFromBytes(url.getBytes()).toString();
        final File cached = new File(dir, name + ".mp4");
        if (cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        if (loading.add(url)) {
            c.o.a.a.<File>b(url).d(new c.o.a.d.c_2(dir.getPath(), name + ".download") {
                @Override
                public void c(c.o.a.k.d_2<File> response) {
                    response.a().renameTo(cached);
                    loading.remove(url);
                }

                @Override
                public void b(c.o.a.k.d_2<File> response) {
                    loading.remove(url);
                }
            });
        }
        return url;
    }
}

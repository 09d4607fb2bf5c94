// Stand-in for Boxing's BoxingMediaLoader (bilibili media picker, not served): takes the app's
// loader, which the system's picker has no use for.
package com.bilibili.boxing;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

public class BoxingMediaLoader {
    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The loader is not stored in this stub, whereas Boxing keeps it and draws thumbnails through
     * it.
     */
    public void init(IBoxingMediaLoader loader) {
    }
}

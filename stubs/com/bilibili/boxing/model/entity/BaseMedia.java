// Stand-in for Boxing's BaseMedia (bilibili media picker, not served): one picked file.
package com.bilibili.boxing.model.entity;

public class BaseMedia {
    private final String path;

    public BaseMedia(String path) {
        this.path = path;
    }

    /** Absolute path of a local file. */
    public String getPath() {
        return path;
    }
}

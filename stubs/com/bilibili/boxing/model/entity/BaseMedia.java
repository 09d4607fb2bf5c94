// Stand-in for Boxing's BaseMedia (bilibili media picker, not served): one picked file.
package com.bilibili.boxing.model.entity;

public class BaseMedia {
    private final String path;

    public BaseMedia(String path) {
        this.path = path;
    }

    /** getPath: absolute path of a local file. */
    public String a() {
        return path;
    }
}

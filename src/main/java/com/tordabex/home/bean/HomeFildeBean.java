/*
 * Name and path are set once by the constructor, and only getters follow. Nothing checks that the
 * path exists.
 */
package com.tordabex.home.bean;

/** A saved file of the watermark folder, listed by FileFragment. */
public class HomeFildeBean {
    private String name;
    private String path;

    public HomeFildeBean(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}

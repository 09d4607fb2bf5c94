/*
 * Built either empty, so its setters can fill it, or in one step from a name and the flag.
 */
package com.tordabex.home.bean;

/**
 * A TikTok country edition; isInstalling marks an edition the user has chosen.
 */
public class DefaultTikTokBean {
    private String name;
    /**
     * Public and also wrapped by accessors, so code may read or flip it directly; both routes
     * change the same field.
     */
    public boolean isInstalling;

    public DefaultTikTokBean() {
    }

    public DefaultTikTokBean(String name, boolean isInstalling) {
        this.name = name;
        this.isInstalling = isInstalling;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isInstalling() {
        return isInstalling;
    }

    public void setInstalling(boolean installing) {
        isInstalling = installing;
    }
}

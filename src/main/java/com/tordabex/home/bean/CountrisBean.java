/*
 * Holds two strings that stay null until their setters run. The accessors are named after the
 * fields exactly, underscore included.
 */
package com.tordabex.home.bean;

/**
 * A region of the host ranking from /tkrank/country (JSON names region, region_name).
 */
public class CountrisBean {
    private String region;
    private String region_name;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }
}

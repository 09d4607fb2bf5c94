// Stand-in for Boxing's BoxingConfig (bilibili media picker, not served): picker mode and options.
package com.bilibili.boxing.model.config;

public class BoxingConfig {
    public enum Mode { SINGLE_IMG, VIDEO }

    private final Mode mode;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    /** The icon of video items, which the system's picker draws itself. */
    public BoxingConfig withVideoDurationRes(int drawableRes) {
        return this;
    }

    public Mode getMode() {
        return mode;
    }
}

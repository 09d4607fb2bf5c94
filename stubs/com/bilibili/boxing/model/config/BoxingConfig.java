// Stand-in for Boxing's BoxingConfig (bilibili media picker, not served): picker mode and options.
package com.bilibili.boxing.model.config;

public class BoxingConfig {
    public enum Mode { SINGLE_IMG, VIDEO }

    /** Shrunk name of Mode, as some callers spell it. */
    public static final class b_2 {
        public static final Mode VIDEO = Mode.VIDEO;
    }

    private final Mode mode;
    private int videoDurationRes;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    /** withVideoDurationRes: the icon drawn on video items. */
    public BoxingConfig s(int drawableRes) {
        videoDurationRes = drawableRes;
        return this;
    }

    public Mode getMode() {
        return mode;
    }
}

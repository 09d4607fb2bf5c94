// Stand-in for Boxing's BoxingConfig (bilibili media picker, not served): picker mode and options.
package com.bilibili.boxing.model.config;

public class BoxingConfig {
    public enum Mode { SINGLE_IMG, VIDEO }

    /** Shrunk name of Mode, as some callers spell it. */
    public static final class b_2 {
        public static final Mode VIDEO = Mode.VIDEO;
    }

    private final Mode mode;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    /** withVideoDurationRes: the icon of video items, which the system's picker draws itself. */
    public BoxingConfig s(int drawableRes) {
        return this;
    }

    public Mode getMode() {
        return mode;
    }
}

// Stand-in for NewbieGuide's Builder (not served), shrunk name com.app.hubert.guide.core.a.
package com.app.hubert.guide.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class a {
    final Activity activity;
    final List<c.d.a.a.d.a> pages = new ArrayList<>();
    String label;
    boolean alwaysShow;

    public a(Activity activity) {
        this.activity = activity;
    }

    /** setLabel: the guide is shown once per label unless alwaysShow. */
    public a e(String label) {
        this.label = label;
        return this;
    }

    /** addGuidePage */
    public a a(c.d.a.a.d.a page) {
        pages.add(page);
        return this;
    }

    /** alwaysShow */
    public a b(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    /** build() */
    public b_2 c() {
        return new b_2(this);
    }
}

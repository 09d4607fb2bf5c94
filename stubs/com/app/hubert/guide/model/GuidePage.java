// Stand-in for NewbieGuide's GuidePage (not served): one screen of a guide, its
// highlights, its layout and whether a tap anywhere ends it.
package com.app.hubert.guide.model;

import android.view.View;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    public final List<HighLight> highLights = new ArrayList<>();
    public boolean everywhereCancelable = true;
    public int layoutRes;
    public int[] clickToDismissIds = new int[0];
    public OnLayoutInflatedListener onLayoutInflatedListener;
    public int backgroundColor = 0xB2000000;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape, int padding) {
        return addHighLight(view, shape, padding, null);
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape, int padding, RelativeGuide relativeGuide) {
        HighLight highLight = new HighLight(view, shape, padding);
        if (relativeGuide != null) {
            relativeGuide.highLight = highLight;
            highLight.relativeGuide = relativeGuide;
        }
        highLights.add(highLight);
        return this;
    }

    public GuidePage addHighLightWithOptions(View view, HighlightOptions options) {
        HighLight highLight = new HighLight(view, HighLight.Shape.RECTANGLE, 0);
        highLight.options = options;
        highLights.add(highLight);
        return this;
    }

    /** The layout, and the ids of its views that end the page when tapped. */
    public GuidePage setLayoutRes(int layoutRes, int... clickToDismissIds) {
        this.layoutRes = layoutRes;
        this.clickToDismissIds = clickToDismissIds;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        onLayoutInflatedListener = listener;
        return this;
    }
}

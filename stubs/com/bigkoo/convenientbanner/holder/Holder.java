// Stand-in for ConvenientBanner's Holder interface (not served): creates a banner
// page view and fills it for one item.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}

// Stand-in for ConvenientBanner's Holder interface (not served), shrunk name f.b_2: creates a banner
// page view (a = createView) and fills it for one item (b = UpdateUI).
package com.bigkoo.convenientbanner.f;

import android.content.Context;
import android.view.View;

public interface b_2<T> {
    View a(Context context);

    void b(Context context, int position, T data);
}

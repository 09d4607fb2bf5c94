// Stand-in for ActionBarEx's OnActionBarChildClickListener (not served), shrunk name a.
package per.goweii.actionbarex.common;

import android.view.View;

public interface a {
    void onClick(View v);
}

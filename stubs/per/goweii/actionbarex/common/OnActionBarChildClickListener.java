// Stand-in for ActionBarEx's OnActionBarChildClickListener (not served).
package per.goweii.actionbarex.common;

import android.view.View;

public interface OnActionBarChildClickListener {
    void onClick(View v);
}

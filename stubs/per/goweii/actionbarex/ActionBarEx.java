// Stand-in for ActionBarEx (not served): a title bar container; its child views come from the layout
// that holds it, and getView(id) finds them.
package per.goweii.actionbarex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Adds no status or title bar, unlike ActionBarEx.
 */
public class ActionBarEx extends FrameLayout {

    public ActionBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) findViewById(id);
    }
}

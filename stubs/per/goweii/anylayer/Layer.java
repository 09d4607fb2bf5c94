// Stand-in for AnyLayer's Layer (not served): a layer shown over the activity, here an
// android.app.Dialog; onAttach() runs each time it is shown, onDetach() when it goes away.
package per.goweii.anylayer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class Layer extends Dialog {

    public Layer(Context context) {
        super(context);
    }

    public boolean isShow() {
        return isShowing();
    }

    public boolean isFinished() {
        return isShow();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) findViewById(id);
    }

    /** The content is on screen; subclasses bind their views here. */
    public void onAttach() {
    }

    /** The layer has been removed. */
    public void onDetach() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        onAttach();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onDetach();
    }
}

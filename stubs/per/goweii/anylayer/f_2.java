// Stand-in for AnyLayer's Layer (not served), shrunk name f_2: a layer shown over the activity, here an
// android.app.Dialog; w() runs each time it is shown, a() when it goes away.
package per.goweii.anylayer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class f_2 extends Dialog {

    public f_2(Context context) {
        super(context);
    }

    /** show() */
    public void y() {
        show();
    }

    /** dismiss() */
    public void g() {
        dismiss();
    }

    /** isShow() */
    public boolean n() {
        return isShowing();
    }

    public boolean isFinished() {
        return n();
    }

    /** getView(id) */
    @SuppressWarnings("unchecked")
    public <V extends View> V k(int id) {
        return (V) findViewById(id);
    }

    /** onAttach(): the content is on screen; subclasses bind their views here. */
    public void w() {
    }

    /** onDetach(): the layer has been removed. */
    public void a() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        w();
    }

    @Override
    protected void onStop() {
        super.onStop();
        a();
    }
}

// Stand-in for AnyLayer's DialogLayer (not served): a content layout centred over a
// dimmed full-window backdrop, with cancel-on-outside-touch / back-key options.
package per.goweii.anylayer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A separate Dialog window here, filled by a transparent full-window backdrop; AnyLayer instead
 * adds the layer's views into the activity's own view tree.
 */
public class DialogLayer extends Layer {
    private boolean cancelableOnTouchOutside = true;

    public DialogLayer(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogLayer contentView(int layoutId) {
        FrameLayout backdrop = new FrameLayout(getContext());
        View content = LayoutInflater.from(getContext()).inflate(layoutId, backdrop, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        if (params.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            params.gravity = Gravity.CENTER;
        }
        backdrop.addView(content);
        backdrop.setOnClickListener(v -> {
            if (cancelableOnTouchOutside) {
                dismiss();
            }
        });
        content.setClickable(true);
        setContentView(backdrop);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return this;
    }

    public DialogLayer cancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        return this;
    }

    public DialogLayer cancelableOnClickKeyBack(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /** Layer-level cancel option (the callers only turn it off): also the back key. */
    public DialogLayer cancelableOnKeyBack(boolean cancelable) {
        return cancelableOnClickKeyBack(cancelable);
    }
}

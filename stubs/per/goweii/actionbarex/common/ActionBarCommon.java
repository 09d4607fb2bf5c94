// Stand-in for ActionBarEx's ActionBarCommon (not served): a title bar built in code with a left icon
// (back arrow by default), a centred title and a right text (stub_ab* attributes set them from XML).
package per.goweii.actionbarex.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.loadodo.tkhelper.R;

import per.goweii.actionbarex.ActionBarEx;

public class ActionBarCommon extends ActionBarEx {
    private final ImageView leftIconView;
    private final TextView titleTextView;
    private final TextView rightTextView;

    public ActionBarCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only four stub_ab attributes are read, and one colour tints all three children; the
        // library's left text, right icon and their separate styling have no counterpart here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.stub_ActionBarCommon);
        int color = a.getColor(R.styleable.stub_ActionBarCommon_stub_abTextColor, 0xFFFFFFFF);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        leftIconView = new ImageView(context);
        leftIconView.setImageResource(a.getResourceId(R.styleable.stub_ActionBarCommon_stub_abLeftIcon,
                androidx.appcompat.R.drawable.abc_ic_ab_back_material));
        leftIconView.setColorFilter(color);
        leftIconView.setPadding(pad, 0, pad, 0);
        addView(leftIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        titleTextView = text(a.getString(R.styleable.stub_ActionBarCommon_stub_abTitleText), color, 18, Gravity.CENTER);
        rightTextView = text(a.getString(R.styleable.stub_ActionBarCommon_stub_abRightText), color, 14, Gravity.END);
        rightTextView.setPadding(pad, 0, pad, 0);
        a.recycle();
    }

    private TextView text(CharSequence text, int color, int sp, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER_VERTICAL);
        addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public ImageView getLeftIconView() {
        return leftIconView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setOnLeftIconClickListener(OnActionBarChildClickListener listener) {
        leftIconView.setOnClickListener(listener::onClick);
    }

    public void setOnRightTextClickListener(OnActionBarChildClickListener listener) {
        rightTextView.setOnClickListener(listener::onClick);
    }
}

// Stand-in for android-gif-drawable's GifImageView (served, but its decoder is native code): an
// ImageView that plays GIF resources (android:src or setImageResource) through Glide's GIF decoder.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only android:src is read; the library's GifImageView also plays a GIF set as
        // android:background.
        int src = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (src != 0) {
            setImageResource(src);
        }
    }

    @Override
    public void setImageResource(int resId) {
        TypedValue value = new TypedValue();
        getResources().getValue(resId, value, true);
        if (value.string != null && value.string.toString().endsWith(".gif")) {
            Glide.with(getContext()).asGif().load(resId).into(this);
        } else {
            super.setImageResource(resId);
        }
    }
}

/*
 * Fragment with two seek bars: one picks a slogan color from fifteen color resources and the other
 * picks a transparency from 0 to 100. Each move of either bar sends the listener, when one is set,
 * the current color resource id, the transparency and the fragment's type, so every report carries
 * both values. The constructors seed the starting progress of both bars, and the getters expose
 * the latest values in the form the four-argument constructor accepts back.
 */
package com.tordabex.home.View;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.loadodo.tkhelper.R;

public class ColorSloganFragment extends Fragment {

    private SeekBar colorSeekBar;
    private SeekBar transparencySeekBar;
    private SloganChangeListener sloganChangeListener;
    private TextView transparencyText;
    /**
     * Holds an entry of sloganColors, a color resource id rather than an ARGB value.
     */
    private int selectedColor;
    /**
     * Not read here except to be passed back unchanged in every report.
     */
    private int type = 1;
    private int transparency = 0;
    private int colorProgress = 0;

    /**
     * For the system recreating the fragment (rotation, process restore); it reports to no
     * listener until its screen replaces it with one built by the constructors below.
     */
    public ColorSloganFragment() {
    }

    public ColorSloganFragment(int type, SloganChangeListener sloganChangeListener) {
        this.type = type;
        this.sloganChangeListener = sloganChangeListener;
        this.colorProgress = 0;
        this.transparency = 0;
    }

    public ColorSloganFragment(int type, int colorProgress, int transparency, SloganChangeListener sloganChangeListener) {
        this.type = type;
        this.sloganChangeListener = sloganChangeListener;
        this.colorProgress = colorProgress;
        this.transparency = transparency;
    }

    private View createContentView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_slogen_set_color, null);
        transparencyText = contentView.findViewById(R.id.tv_transparency);
        colorSeekBar = contentView.findViewById(R.id.sb_color);
        // 150 gives ten progress steps to each of the fifteen colors.
        colorSeekBar.setMax(150);
        // The progress is set before the listener is attached, so restoring the start value sends
        // no report.
        colorSeekBar.setProgress(colorProgress);
        colorSeekBar.setOnSeekBarChangeListener(colorChangeListener);
        // Seeded here so that a transparency change made before any color move reports the right
        // color.
        selectedColor = colorForProgress(colorProgress);

        transparencySeekBar = contentView.findViewById(R.id.sb_transparency);
        transparencySeekBar.setMax(100);
        transparencySeekBar.setProgress(transparency);
        transparencySeekBar.setOnSeekBarChangeListener(transparencyChangeListener);
        updateTransparencyText();

        return contentView;
    }

    /**
     * Reads the bar rather than the field, so the text is already current inside the transparency
     * listener even though the field is assigned after this call.
     */
    private void updateTransparencyText() {
        transparencyText.setText(String.format(StringUtils.getString(R.string.slogan_transparency),
                transparencySeekBar.getProgress()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    private SeekBar.OnSeekBarChangeListener colorChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            colorProgress = progress;
            // Only the color changes here; the transparency sent is the last stored value.
            selectedColor = colorForProgress(progress);
            if (sloganChangeListener != null) {
                sloganChangeListener.onSloganChanged(selectedColor, transparency, type);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Works in steps of ten: ceil(progress / 10) is 1 for 1..10 and 2 for 11..20, and one is then
     * subtracted, while 0 stays 0. So 0 to 10 pick colorSlogan001, 15 picks the second entry and
     * 150 picks the fifteenth. Progress above 150 has no entry, so input must stay within the
     * bar's range. Each call logs the index.
     */
    public int colorForProgress(int progress) {
        double index = Math.ceil(progress / (double) 10);
        LogUtils.d(index);
        if (index >= 1) {
            index = index - 1;
        }
        return sloganColors[(int) index];
    }

    /**
     * Fifteen entries, one for each ten steps of the color bar.
     */
    private static final int[] sloganColors = {
            R.color.colorSlogan001, R.color.colorSlogan002, R.color.colorSlogan003,
            R.color.colorSlogan004, R.color.colorSlogan005, R.color.colorSlogan006,
            R.color.colorSlogan007, R.color.colorSlogan008, R.color.colorSlogan009,
            R.color.colorSlogan010, R.color.colorSlogan011, R.color.colorSlogan012,
            R.color.colorSlogan013, R.color.colorSlogan014, R.color.colorSlogan015
    };

    private SeekBar.OnSeekBarChangeListener transparencyChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updateTransparencyText();
            transparency = progress;
            if (sloganChangeListener != null) {
                sloganChangeListener.onSloganChanged(selectedColor, transparency, type);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Returns the bar position, not the color resource id.
     */
    public int getColorProgress() {
        return colorProgress;
    }

    public int getTransparency() {
        return transparency;
    }

    /**
     * color is a resource id from sloganColors, and transparency is the 0 to 100 bar value.
     */
    public interface SloganChangeListener {
        void onSloganChanged(int color, int transparency, int type);
    }
}

/*
 * Edits a SloganConfigBean, either parsed from the config extra or newly created, and keeps a
 * TextView preview in step through applyStyle after every text or colour change. Each of the three
 * tabs rebuilds ColorSloganFragment for its type with that type's stored serial and transparency.
 * The fragment's callback writes new values back into the matching fields. On done, a fresh
 * TextView is styled the same way, measured at its natural size, drawn into a bitmap and returned
 * with the config serialised as JSON.
 */
package com.tordabex.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.loadodo.tkhelper.R;
import com.tordabex.home.View.ColorSloganFragment;
import com.tordabex.home.bean.SloganConfigBean;

/**
 * Text sticker editor: the text and the colour and transparency of text (type 1), background (2)
 * and shadow (3). Done returns result 3001 with the rendered sticker ("bm") and its config JSON.
 */
public class SloganEditActivity extends AppCompatActivity implements ColorSloganFragment.SloganChangeListener {
    /**
     * Sent as the result code itself, so callers test resultCode against it.
     */
    public static final int RESULT_SLOGAN = 3001;

    /**
     * The single store of the sticker's state; the preview, the fragment's starting values and the
     * result are all derived from it.
     */
    private SloganConfigBean config;
    private TextView preview;
    /**
     * Replaced on every tab switch. colorOf reads it, so showColors must have run before any
     * applyStyle call.
     */
    private ColorSloganFragment colorFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slogan_edit);
        String json = getIntent().getStringExtra("config");
        if (TextUtils.isEmpty(json)) {
            // The constructor receives the current time cast to int, which wraps on overflow.
            config = new SloganConfigBean((int) System.currentTimeMillis());
            // A new slogan starts as plain text: no background and no shadow.
            config.backgroundColorAlpha = 100;
            config.shadowColorAlpha = 100;
        } else {
            // When an existing sticker is edited, every field is restored from the caller's JSON.
            config = JSON.parseObject(json, SloganConfigBean.class);
        }
        preview = findViewById(R.id.tv_slogan_preview);
        EditText input = findViewById(R.id.et_slogan);
        // The text is set before the watcher is added, so filling the field does not call
        // applyStyle while colorFragment is still null.
        input.setText(config.sloganText);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                config.sloganText = s.toString();
                applyStyle(preview);
            }
        });
        findViewById(R.id.tv_tab_text).setOnClickListener(v -> showColors(1));
        findViewById(R.id.tv_tab_bg).setOnClickListener(v -> showColors(2));
        findViewById(R.id.tv_tab_shadow).setOnClickListener(v -> showColors(3));
        findViewById(R.id.iv_slogan_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_slogan_done).setOnClickListener(v -> done());
        // This must come before applyStyle, which needs colorFragment for colorOf.
        showColors(1);
        applyStyle(preview);
    }

    private void showColors(int type) {
        int serial = type == 1 ? config.textColorSerial : type == 2 ? config.backgroundColorSerial : config.shadowColorSerial;
        int alpha = type == 1 ? config.textColorAlpha : type == 2 ? config.backgroundColorAlpha : config.shadowColorAlpha;
        colorFragment = new ColorSloganFragment(type, serial, alpha, this);
        // commitNow attaches the fragment synchronously, so it is in place when this method
        // returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_slogan_color, colorFragment).commitNow();
    }

    @Override
    public void onSloganChanged(int color, int transparency, int type) {
        // The serial is taken from the fragment's progress and stored; colours are rebuilt from it
        // later in colorOf.
        int serial = colorFragment.getColorProgress();
        if (type == 1) {
            config.textColorSerial = serial;
            config.textColorAlpha = transparency;
        } else if (type == 2) {
            config.backgroundColorSerial = serial;
            config.backgroundColorAlpha = transparency;
        } else {
            config.shadowColorSerial = serial;
            config.shadowColorAlpha = transparency;
        }
        applyStyle(preview);
    }

    /** Transparency 0 is opaque, 100 invisible. */
    private int colorOf(int serial, int transparency) {
        int color = ContextCompat.getColor(this, colorFragment.colorForProgress(serial));
        // Keeps the RGB bits and puts a new alpha on top. Examples: transparency 0 gives alpha
        // 255, 100 gives 0, and 40 gives round(255*60/100f) = 153.
        return (color & 0xFFFFFF) | (Math.round(255 * (100 - transparency) / 100f) << 24);
    }

    private void applyStyle(TextView view) {
        view.setText(config.sloganText);
        view.setTextColor(colorOf(config.textColorSerial, config.textColorAlpha));
        view.setBackgroundColor(colorOf(config.backgroundColorSerial, config.backgroundColorAlpha));
        // The shadow's radius and offset are fixed; only its colour follows the config, so
        // transparency 100 hides it entirely.
        view.setShadowLayer(4, 2, 2, colorOf(config.shadowColorSerial, config.shadowColorAlpha));
    }

    private void done() {
        // Whitespace-only text is rejected, as well as null or empty text.
        if (TextUtils.isEmpty(config.sloganText) || config.sloganText.trim().isEmpty()) {
            Toast.makeText(this, "请输入水印文字", Toast.LENGTH_SHORT).show();
            return;
        }
        TextView sticker = new TextView(this);
        sticker.setTextSize(24);
        sticker.setPadding(12, 6, 12, 6);
        applyStyle(sticker);
        // With UNSPECIFIED the view reports its natural size for the text, the padding and the 24
        // sp text size.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        sticker.measure(unspecified, unspecified);
        // Clamped to at least 1, because Bitmap.createBitmap throws for a zero width or height.
        int width = Math.max(1, sticker.getMeasuredWidth()), height = Math.max(1, sticker.getMeasuredHeight());
        sticker.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        sticker.draw(new Canvas(bitmap));
        Intent data = new Intent();
        data.putExtra("bm", bitmap);
        data.putExtra("config", JSON.toJSONString(config));
        setResult(RESULT_SLOGAN, data);
        finish();
    }
}

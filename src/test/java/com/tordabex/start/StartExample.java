/*
 * Boots the app under Robolectric against a BackendServer loaded from a JSON file, whose path is
 * the tkhelper.data property or stubs/server/data.json. The app reaches the server through the
 * tkhelper.api property. The code builds SplashActivity, captures and accepts the consent dialog,
 * then pumps the main looper until the splash starts an activity, and builds NewMainActivity from
 * that intent. show renders each screen into a fixed-size bitmap via draw, gathers the visible
 * texts with collect, prints them, and writes a PNG only in native graphics mode.
 */
package com.tordabex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loadodo.tkhelper.R;
import com.tordabex.home.NewMainActivity;
import com.tordabex.home.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * The start (not a test): runs the app under Robolectric against the local backend replacement,
 * agrees to the privacy dialog, follows the splash to the main screen, writes a PNG of each screen
 * under target/screens/ and prints the texts it shows. Run: mvn test -Dstart -Dtest=StartExample
 * (PNGs need Robolectric's native graphics, which the pom turns on where it ships: Linux x86_64.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
public class StartExample {
    /**
     * Bitmap size in pixels: the qualifiers give 360dp by 720dp at xxhdpi, which is 3x, so 1080 by
     * 2160.
     */
    private static final int W = 1080, H = 2160;

    @Test
    public void start() throws Exception {
        File data = new File(System.getProperty("tkhelper.data", "stubs/server/data.json"));
        BackendServer server = BackendServer.start(data, 0);
        // Set before any activity is built, so that the app's first requests already go to this
        // server.
        System.setProperty("tkhelper.api", server.baseUrl());
        System.out.println("backend " + server.baseUrl() + " with " + data);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The consent dialog opens while the splash sets up, so the latest dialog is that dialog.
        Dialog consent = ShadowDialog.getLatestDialog();
        show("1-splash-consent", splash, consent);
        consent.findViewById(R.id.yes).performClick();

        Intent main = null;
        // Up to 600 rounds of 50 ms of looper time plus 10 ms of real sleep, about 30 s virtual
        // and 6 s real. The sleep gives background request threads real time to answer.
        for (int i = 0; i < 600 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            main = shadowOf(splash).getNextStartedActivity();
        }
        // Fails loudly rather than snapshotting the splash a second time.
        if (main == null) throw new IllegalStateException("the splash did not reach the main screen");
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class, main).setup().get();
        // 100 rounds of 20 ms let the main screen load its data before the snapshot.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        show("2-main", home, null);
        server.stop();
    }

    /** Lays the screen (and a dialog over it) out, saves it as a PNG and prints its texts. */
    private static void show(String name, Activity activity, Dialog dialog) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<String> texts = new ArrayList<>();
        draw(activity.getWindow().getDecorView(), canvas, W, H, texts);
        if (dialog != null) {
            // Dims the screen with 50% black (alpha 0x80) before the dialog is drawn on top.
            canvas.drawColor(0x80000000);
            View decor = dialog.getWindow().getDecorView();
            // AT_MOST lets the dialog take its own size up to the screen. The translate then
            // centres it: a dialog 900 px wide starts at (1080 - 900) / 2 = 90 px.
            decor.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.AT_MOST));
            canvas.save();
            canvas.translate((W - decor.getMeasuredWidth()) / 2f, (H - decor.getMeasuredHeight()) / 2f);
            draw(decor, canvas, decor.getMeasuredWidth(), decor.getMeasuredHeight(), texts);
            canvas.restore();
        }
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        for (String t : texts) System.out.println("   " + t);
        // Texts are always printed, but the PNG is written only in NATIVE graphics mode, the mode
        // in which Robolectric renders real pixels.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) return;
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + png);
    }

    private static void draw(View root, Canvas canvas, int w, int h, List<String> texts) {
        // EXACTLY makes the root fill the given size. Layout at 0,0 draws from the canvas's
        // current origin, which show has moved for a dialog.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        // A white backdrop where the root has no background of its own, so the PNG is not left
        // transparent there.
        if (root.getBackground() == null) canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        collect(root, texts);
    }

    private static void collect(View v, List<String> texts) {
        // A hidden view skips its whole subtree. Texts come in depth-first child order, with empty
        // ones left out.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}

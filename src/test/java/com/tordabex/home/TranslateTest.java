/*
 * Checks the translate entry on the home tab of NewMainActivity, and TranslateActivity itself. For
 * a non-VIP user the tap opens an offer instead of starting the translator, and which offer
 * depends on the config's discount-dialog type. For a VIP user the tap starts TranslateActivity.
 * There the button refuses empty text, and otherwise replaces the input with the service's answer
 * for the languages chosen in the two spinners.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.loadodo.tkhelper.R;
import com.tordabex.common.AppConfig;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.dialog.BuyVipDialog;
import com.tordabex.home.dialog.DiscountDialog;

import org.junit.Test;

/** Translating text (VIP only) through the stand-in translation service. */
public class TranslateTest extends TestSupport {

    @Test
    public void nonVipGetsTheConfiguredOfferInsteadOfTheTranslator() {
        signIn();
        NewMainActivity main = mainScreen(false).get();
        View translate = tab(main, "首页").findViewById(R.id.translate_title);
        click(translate);
        assertTrue(dialog() instanceof BuyVipDialog);
        // Showing BuyVipDialog stores red_envelope_count_doun_time as a Unix time in seconds, here
        // more than 3500 s ahead of now.
        assertTrue(ConfigPrefs.getLong(main, "red_envelope_count_doun_time")
                > System.currentTimeMillis() / 1000 + 3500);
        // With type 0, the same tap gives DiscountDialog instead, and in neither case is an
        // activity started.
        AppConfig.getConfig().setDisCountDialogType(0);
        click(translate);
        assertTrue(dialog() instanceof DiscountDialog);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void vipTranslatesThroughTheService() {
        makeVip(signIn());
        NewMainActivity main = mainScreen(false).get();
        click(tab(main, "首页").findViewById(R.id.translate_title));
        // Opens TranslateActivity with the intent that the main screen started.
        TranslateActivity a = open(TranslateActivity.class, started(main)).get();
        EditText input = a.findViewById(R.id.translate_et);
        click(a.findViewById(R.id.translate_btn));
        assertEquals("请先填写翻译内容", toast());

        input.setText("你好");
        click(a.findViewById(R.id.translate_btn));
        // On success, the translation replaces the input text and the 翻译成功 toast shows.
        assertTrue(waitFor(() -> "翻译成功".equals(toast())));
        assertEquals("Hello", input.getText().toString());

        ((Spinner) a.findViewById(R.id.translate_from)).setSelection(1);
        ((Spinner) a.findViewById(R.id.translate_to)).setSelection(2);
        // The spinners report the new selection only after a layout pass, so the next request uses
        // positions 1 and 2.
        layout(a);
        click(a.findViewById(R.id.translate_btn));
        assertTrue(waitFor(() -> "こんにちは".equals(input.getText().toString())));

        // A repeat tap now fails: the 翻译失败 toast shows and the input keeps the previous result.
        click(a.findViewById(R.id.translate_btn));
        assertTrue(waitFor(() -> "翻译失败".equals(toast())));
        assertEquals("こんにちは", input.getText().toString());
    }
}

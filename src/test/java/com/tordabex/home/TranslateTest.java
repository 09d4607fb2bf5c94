package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.loadodo.tkhelper.R;
import com.tordabex.common.AppConfig;
import com.tordabex.home.dialog.DiscountDialog;
import com.tordabex.home.fragments.HomeFragment2;

import org.junit.Test;

/** Job: translate text (VIP only) through the stand-in translation service. */
public class TranslateTest extends TestSupport {

    @Test
    public void nonVipGetsTheDiscountOfferInsteadOfTheTranslator() {
        signIn();
        AppConfig.getConfig().setDisCountDialogType(0);
        HomeFragment2 home = new HomeFragment2();
        home.setNavigator(i -> { });
        AppCompatActivity host = host(AppCompatActivity.class, home).get();
        click(home.getView().findViewById(R.id.translate_title));
        assertTrue(dialog() instanceof DiscountDialog);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void vipTranslatesThroughTheService() {
        makeVip(signIn());
        TranslateActivity a = open(TranslateActivity.class, null).get();
        EditText input = a.findViewById(R.id.translate_et);
        click(a.findViewById(R.id.translate_btn));
        assertEquals("请先填写翻译内容", toast());

        input.setText("你好");
        click(a.findViewById(R.id.translate_btn));
        assertTrue(waitFor(() -> "翻译成功".equals(toast())));
        assertEquals("Hello", input.getText().toString());

        ((Spinner) a.findViewById(R.id.translate_from)).setSelection(1);
        ((Spinner) a.findViewById(R.id.translate_to)).setSelection(2);
        layout(a);
        click(a.findViewById(R.id.translate_btn));
        assertTrue(waitFor(() -> "こんにちは".equals(input.getText().toString())));

        click(a.findViewById(R.id.translate_btn));
        assertTrue(waitFor(() -> "翻译失败".equals(toast())));
        assertEquals("こんにちは", input.getText().toString());
    }
}

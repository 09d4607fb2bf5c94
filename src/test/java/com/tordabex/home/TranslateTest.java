package com.tordabex.home;

import static com.tordabex.home.CaseTestSupport.click;
import static com.tordabex.home.CaseTestSupport.open;
import static com.tordabex.home.CaseTestSupport.signIn;
import static com.tordabex.home.CaseTestSupport.toast;
import static com.tordabex.home.CaseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.loadodo.tkhelper.R;
import com.tordabex.common.AppConfig;
import com.tordabex.home.dialog.DiscountDialog;
import com.tordabex.home.fragments.HomeFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job: translate text (VIP only) through the stand-in translation service. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    @Test
    public void nonVipGetsTheDiscountOfferInsteadOfTheTranslator() {
        signIn(false);
        AppConfig.getConfig().setDisCountDialogType(0);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeFragment2 home = new HomeFragment2();
        home.setNavigator(i -> { });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        click(home.getView().findViewById(R.id.translate_title));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DiscountDialog);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void vipTranslatesThroughTheService() {
        signIn(true);
        TranslateActivity a = open(TranslateActivity.class, new Intent(RuntimeEnvironment.getApplication(), TranslateActivity.class));
        EditText input = a.findViewById(R.id.translate_et);
        click(a.findViewById(R.id.translate_btn));
        assertEquals("请先填写翻译内容", toast());

        input.setText("你好");
        click(a.findViewById(R.id.translate_btn));
        assertTrue(waitFor(() -> "翻译成功".equals(toast())));
        assertEquals("Hello", input.getText().toString());

        ((Spinner) a.findViewById(R.id.translate_from)).setSelection(1);
        ((Spinner) a.findViewById(R.id.translate_to)).setSelection(2);
        CaseTestSupport.layout(a.getWindow().getDecorView());
        click(a.findViewById(R.id.translate_btn));
        assertTrue(waitFor(() -> "こんにちは".equals(input.getText().toString())));

        click(a.findViewById(R.id.translate_btn));
        assertTrue(waitFor(() -> "翻译失败".equals(toast())));
        assertEquals("こんにちは", input.getText().toString());
    }
}

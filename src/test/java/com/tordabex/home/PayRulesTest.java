/*
 * Checks how NewRechargeActivity settles a saved union order on resume: an unpaid order brings up
 * a result dialog, a paid one finishes with RESULT_OK, and an unknown id is kept for the next try.
 * A WeChat success shows the course dialog only once. pageWithOrder places a real order on the
 * backend; its id is saved through PayUtils, and a pause and resume makes the page look it up.
 * Whether the course dialog shows depends on show_course_state and show_first_video_dialog in
 * ConfigPrefs.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;

import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.PayUtils;
import com.loadodo.tkhelper.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Order-status handling after a union order, the result paths of the VIP centre, the course dialog. */
public class PayRulesTest extends TestSupport {

    @Before
    public void setUp() {
        signIn();
    }

    /** The VIP centre with one real unpaid order on the backend (paid with WeChat, which is not installed). */
    private ActivityController<NewRechargeActivity> pageWithOrder() {
        ActivityController<NewRechargeActivity> c = openPlans(NewRechargeActivity.class, null);
        click(c.get().findViewById(R.id.buy_vip_dialog_view_2).findViewById(R.id.buy_vip_dialog_close));
        click(c.get().findViewById(R.id.pay_btn));
        assertTrue(waitFor(() -> stored("orders").size() == 1));
        return c;
    }

    private static String orderId() {
        // Id of the single order that pageWithOrder stored.
        return stored("orders").get(0).getString("orderId");
    }

    @Test
    public void unpaidOrderShowsResultDialogAndEndsTheFlowWhenClosed() {
        ActivityController<NewRechargeActivity> c = pageWithOrder();
        PayUtils.saveOrderId(orderId());
        c.pause().resume();
        Dialog pending = dialog();
        // A dialog already showing at resume is excluded, so the wait ends only on the result
        // dialog. By then the saved id has been cleared.
        assertTrue(waitFor(() -> dialog() != pending && dialog().findViewById(R.id.pay_result_close) != null));
        assertEquals("", PayUtils.getSavedOrderId());
        assertFalse(c.get().isFinishing());
        click(dialog().findViewById(R.id.pay_result_close));
        // The course dialog is due on the first completed payment flow: finishing waits for it.
        Dialog course = dialog();
        assertTrue(course.isShowing());
        assertEquals("新手教程（1/2）", text(course.getWindow().getDecorView(), R.id.course_title));
        // Confirm leaves the title on its first page. The page has already set RESULT_OK but is
        // still open.
        click(course.findViewById(R.id.confirm_btn));
        assertEquals("新手教程（1/2）", text(course.getWindow().getDecorView(), R.id.course_title));
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertFalse(c.get().isFinishing());
        // Dismissed by hand, since the page stays open.
        course.dismiss();
    }

    @Test
    public void paidOrderFinishesAtOnceAndUnknownOrderIsAskedAgain() {
        // Course marked as seen, so a paid order finishes the page directly.
        ConfigPrefs.putBoolean2(RuntimeEnvironment.getApplication(), "show_course_state", true);
        ActivityController<NewRechargeActivity> c = pageWithOrder();
        PayUtils.saveOrderId("no-such-order");
        c.pause().resume();
        // Only lets a second pass; its result is ignored.
        waitFor(() -> false, 1000);
        assertEquals("no-such-order", PayUtils.getSavedOrderId());
        // The backend does not know this id, so it is kept and the page stays open for another
        // lookup on the next resume.
        assertFalse(c.get().isFinishing());

        // Marks the real order paid on the backend before it is looked up.
        server().payOrder(orderId());
        PayUtils.saveOrderId(orderId());
        c.pause().resume();
        assertTrue(waitFor(() -> c.get().isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        // The paid order finishes the page with RESULT_OK and clears the saved id.
        assertEquals("", PayUtils.getSavedOrderId());
    }

    @Test
    public void wechatPaySuccessShowsTheCourseOnceBeforeLeaving() {
        // Starts the flag at -1; a WeChat success changes it to 1.
        ConfigPrefs.putInt2(RuntimeEnvironment.getApplication(), "show_first_video_dialog", -1);
        ActivityController<NewRechargeActivity> c = open(NewRechargeActivity.class, null);
        // wepay_result_code 1 is the success code the page reads on resume.
        PreferenceManager.getDefaultSharedPreferences(c.get()).edit().putInt("wepay_result_code", 1).apply();
        c.pause().resume();
        Dialog course = dialog();
        assertTrue(course.isShowing());
        assertFalse(c.get().isFinishing());
        assertEquals(1, ConfigPrefs.getInt(c.get(), "show_first_video_dialog"));
        course.dismiss();
        close(c);

        ActivityController<NewRechargeActivity> again = open(NewRechargeActivity.class, null);
        PreferenceManager.getDefaultSharedPreferences(again.get()).edit().putInt("wepay_result_code", 1).apply();
        again.pause().resume();
        // With the flag already 1, a second success finishes the page at once. No new dialog is
        // shown, so dialog() still returns the dismissed course dialog.
        assertTrue(again.get().isFinishing());
        assertSame(course, dialog());
    }
}

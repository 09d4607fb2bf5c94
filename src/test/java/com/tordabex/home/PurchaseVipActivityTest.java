/*
 * Drives the purchase page for a signed-in guest through its offer overlay, its countdown text,
 * the discount toggle that reprices the plan rows, a paid order and the back-button sequence. Each
 * step relies on the state the previous one left, so the steps must stay in this order.
 */
package com.tordabex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.loadodo.tkhelper.R;

import org.junit.Before;
import org.junit.Test;

/** PurchaseVipActivity (the red-envelope purchase page), opened by intent: nothing in the app starts it. */
public class PurchaseVipActivityTest extends TestSupport {

    @Before
    public void setUp() {
        // signIn resets the backend and reloads config and user, so the stored orders list starts
        // empty.
        signIn();
    }

    @Test
    public void redEnvelopePricesToggleAndPayNow() {
        PurchaseVipActivity a = openPlans(PurchaseVipActivity.class, null).get();
        RecyclerView plans = a.findViewById(R.id.pay_recharge_view);
        View envelope = a.findViewById(R.id.buy_vip_dialog_view);
        assertEquals(View.VISIBLE, envelope.getVisibility());
        // Lets 1.1 s of looper time pass so the countdown has redrawn its text at least once.
        advance(1100);
        assertTrue(text(a.findViewById(android.R.id.content), R.id.time_limit_tv).startsWith("限时 0"));
        assertEquals(2, text(envelope, R.id.sec_left_dialog).length());

        click(envelope.findViewById(R.id.buy_vip_dialog_close));
        assertEquals(View.GONE, envelope.getVisibility());
        assertEquals("28", text(row(plans, 0), R.id.tv_recharge_price));
        assertEquals(View.VISIBLE, row(plans, 0).findViewById(R.id.tv_recharge_discount).getVisibility());
        // Turning the discount off clears the static redEnvelopeEnabled flag and redraws row 0 at
        // its full price. The discount label is hidden with INVISIBLE, so the row keeps its
        // layout.
        click(a.findViewById(R.id.discount_select_icon));
        assertFalse(PurchaseVipActivity.redEnvelopeEnabled);
        assertEquals("38", text(row(plans, 0), R.id.tv_recharge_price));
        assertEquals(View.INVISIBLE, row(plans, 0).findViewById(R.id.tv_recharge_discount).getVisibility());

        click(row(plans, 1));
        click(a.findViewById(R.id.pay_btn));
        // Orders are posted asynchronously, so the backend's stored list is polled until one order
        // arrives. That order carries item id 2, which is the second row picked above.
        assertTrue(waitFor(() -> stored("orders").size() == 1));
        assertEquals(2, stored("orders").get(0).getIntValue("rechargeItemId"));

        // The first back press brings the closed overlay back instead of leaving. After the
        // overlay's button is used, the next back press finishes the page.
        a.onBackPressed();
        assertEquals(View.VISIBLE, envelope.getVisibility());
        click(envelope.findViewById(R.id.immeddiately_opened_btn));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}

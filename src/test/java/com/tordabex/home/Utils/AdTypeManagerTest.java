package com.tordabex.home.Utils;

import static org.junit.Assert.assertEquals;

import com.tordabex.AssistantApp;
import com.tordabex.home.TestSupport;

import org.junit.Before;
import org.junit.Test;

/** Ad network rotation for free users; VIP and audit mode show no ad unless forced. */
public class AdTypeManagerTest extends TestSupport {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void freeUserRotatesBetweenTheTwoNetworks() {
        TkConfigUtilsTest.loginAndLoad();
        AdTypeManager ads = AdTypeManager.getInstance();
        assertEquals(3, ads.getAdType(false));
        ads.rotateAdType(false);
        assertEquals(2, ads.getAdType(false));
        ads.rotateAdType(false);
        assertEquals(3, ads.getAdType(false));
        assertEquals(3, ConfigPrefs.getInt(AssistantApp.getApp(), "ad_type"));
    }

    @Test
    public void vipUserGetsNoAdUnlessForced() {
        makeVip(TkConfigUtilsTest.loginAndLoad());
        AdTypeManager ads = AdTypeManager.getInstance();
        assertEquals(-1, ads.getAdType(false));
        assertEquals(3, ads.getAdType(true));
        ads.rotateAdType(false);
        assertEquals(2, ads.getAdType(true));
    }

    @Test
    public void auditModeShowsNoAdToAFreeUser() throws Exception {
        TkConfigUtilsTest.inAuditMode(() -> {
            TkConfigUtilsTest.loginAndLoad();
            AdTypeManager ads = AdTypeManager.getInstance();
            assertEquals(-1, ads.getAdType(false));
            assertEquals(3, ads.getAdType(true));
        });
    }
}

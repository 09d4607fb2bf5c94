package com.tordabex.home.Utils;

import static org.junit.Assert.assertEquals;

import com.tordabex.AssistantApp;
import com.tordabex.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ad network rotation for free users; VIP and audit mode show no ad unless forced. */
@RunWith(RobolectricTestRunner.class)
public class AdTypeManagerTest {

    @Before
    public void setUp() {
        Backend.server();
        Backend.reset();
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
        String token = TkConfigUtilsTest.loginAndLoad();
        Backend.setVip(token, true);
        TkConfigUtilsTest.reloadUser();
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

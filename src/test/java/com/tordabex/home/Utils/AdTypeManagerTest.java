/*
 * Checks AdTypeManager: for a free user the ad type starts at 3, and each rotateAdType(false)
 * switches it between 3 and 2, storing the value under ad_type in ConfigPrefs. For a VIP user,
 * getAdType(false) gives -1, while getAdType(true) still returns the rotating value.
 */
package com.tordabex.home.Utils;

import static org.junit.Assert.assertEquals;

import com.tordabex.AssistantApp;
import com.tordabex.home.TestSupport;

import org.junit.Test;

/** Ad network rotation for free users; VIP users see no ad unless forced. */
public class AdTypeManagerTest extends TestSupport {

    @Test
    public void freeUserRotatesBetweenTheTwoNetworks() {
        signIn();
        AdTypeManager ads = AdTypeManager.getInstance();
        assertEquals(3, ads.getAdType(false));
        ads.rotateAdType(false);
        assertEquals(2, ads.getAdType(false));
        ads.rotateAdType(false);
        assertEquals(3, ads.getAdType(false));
        // Two rotations bring the stored value back to 3.
        assertEquals(3, ConfigPrefs.getInt(AssistantApp.getApp(), "ad_type"));
    }

    @Test
    public void vipUserGetsNoAdUnlessForced() {
        makeVip(signIn());
        AdTypeManager ads = AdTypeManager.getInstance();
        assertEquals(-1, ads.getAdType(false));
        assertEquals(3, ads.getAdType(true));
        ads.rotateAdType(false);
        assertEquals(2, ads.getAdType(true));
    }
}

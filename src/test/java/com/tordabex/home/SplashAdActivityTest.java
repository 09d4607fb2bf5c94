/*
 * Checks that the warm-start splash ad screen and the exit interstitial finish on their own when
 * no ad arrives. They finish either when a timer ends or when the ad network reports that it has
 * no ad.
 */
package com.tordabex.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordabex.home.Utils.AdTypeManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The warm-start splash ad screen and the exit interstitial screen end when no ad comes. */
public class SplashAdActivityTest extends TestSupport {
    @Before
    public void setUp() {
        signIn();
    }

    @Test
    public void warmSplashEndsOnItsTimerWithoutAnAdNetwork() {
        SplashAdActivity activity = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // With no ad network saved, only the timer ends the screen. It is still open at 3 s and
        // finished by 5 s.
        advance(3000);
        assertFalse(activity.isFinishing());
        advance(2000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void warmSplashEndsWhenBaiduHasNoAd() {
        // Saving ad type 2 makes the no-ad answer finish the screen on the first idle, without
        // advancing the clock.
        AdTypeManager.getInstance().saveAdType(2);
        SplashAdActivity activity = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitInterstitialEndsWhenNoAdComes() {
        // This screen finishes after one idle, with no clock advance.
        BdInterExitActivity activity = Robolectric.buildActivity(BdInterExitActivity.class).setup().get();
        idle();
        assertTrue(activity.isFinishing());
    }
}

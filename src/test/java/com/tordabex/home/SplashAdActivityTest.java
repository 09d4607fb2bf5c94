package com.tordabex.home;

import static com.tordabex.home.PayTestSupport.advance;
import static com.tordabex.home.PayTestSupport.idle;
import static com.tordabex.home.PayTestSupport.signIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordabex.home.Utils.AdTypeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The warm-start splash ad screen and the exit interstitial screen end when no ad comes. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {
    @Before
    public void setUp() {
        signIn();
    }

    @Test
    public void warmSplashEndsOnItsTimerWithoutAnAdNetwork() {
        SplashAdActivity activity = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        advance(3000);
        assertFalse(activity.isFinishing());
        advance(2000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void warmSplashEndsWhenBaiduHasNoAd() {
        AdTypeManager.getInstance().saveAdType(2);
        SplashAdActivity activity = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitInterstitialEndsWhenNoAdComes() {
        BdInterExitActivity activity = Robolectric.buildActivity(BdInterExitActivity.class).setup().get();
        idle();
        assertTrue(activity.isFinishing());
    }
}

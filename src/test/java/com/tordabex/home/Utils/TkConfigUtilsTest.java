/*
 * Checks TkConfigUtils.getVipStatus after sign-in. It gives 0 for a plain user, and 1 under audit
 * mode 1 while the user's own isVip stays 0. Once audit mode is back to 0, it gives 1 again from
 * the user's VIP flag.
 */
package com.tordabex.home.Utils;

import static org.junit.Assert.assertEquals;

import com.tordabex.common.AppConfig;
import com.tordabex.home.TestSupport;

import org.junit.Test;

/** The VIP rule every paywall rests on, after sign-in: the user's VIP flag, or audit mode for everyone. */
public class TkConfigUtilsTest extends TestSupport {

    @Test
    public void vipStatusFollowsTheUserAndAuditModeCountsEveryUserAsVip() {
        String token = signIn();
        assertEquals(0, TkConfigUtils.getVipStatus());
        AppConfig.getConfig().setAuditMode(1);
        assertEquals(0, AppConfig.getUserInfo().getIsVip());
        assertEquals(1, TkConfigUtils.getVipStatus());

        AppConfig.getConfig().setAuditMode(0);
        makeVip(token);
        assertEquals(1, TkConfigUtils.getVipStatus());
    }
}

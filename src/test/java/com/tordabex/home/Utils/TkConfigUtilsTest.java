package com.tordabex.home.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tordabex.bean.TokenBean;
import com.tordabex.common.AppConfig;
import com.tordabex.common.net.ConfigLoader;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.core.network.HttpClient2;
import com.tordabex.home.TestSupport;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.BackendServer;

/** Config and VIP rules as read from what the app stored after logging in against the local backend. */
public class TkConfigUtilsTest extends TestSupport {

    @Before
    public void setUp() {
        reset();
    }

    /** Splash's chain: guest login (token stored), then user data, then app config. Returns the token. */
    static String loginAndLoad() {
        String[] token = new String[1];
        HttpClient2.post("login", "https://api.app-service.example/service/user/login", "{\"type\":4}",
                new ResponseCallback(new ResponseCallback.ResponseListener() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        AppConfig.saveToken(JSON.parseObject(response.getData(), TokenBean.class));
                        ConfigLoader.load("user", () -> ConfigLoader.loadAppConfig("config", () -> token[0] = AppConfig.getToken()));
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                }));
        assertTrue("logged in and loaded", waitFor(() -> token[0] != null, 5000));
        return token[0];
    }

    /** Runs test against a second backend whose app config is in audit mode. */
    static void inAuditMode(Runnable test) throws Exception {
        File data = File.createTempFile("audit", ".json");
        Files.write(data.toPath(), "{\"config\":{\"auditMode\":1}}".getBytes(StandardCharsets.UTF_8));
        BackendServer audit = BackendServer.start(data, 0);
        System.setProperty("tkhelper.api", audit.baseUrl());
        try {
            test.run();
        } finally {
            audit.stop();
            server();
            data.delete();
        }
    }

    @Test
    public void loadedConfigAndUserDriveTheRules() {
        String token = loginAndLoad();
        assertFalse(TextUtils.isEmpty(token));
        assertFalse(TkConfigUtils.isAuditMode());
        assertTrue(TkConfigUtils.isTiktokTabEnabled());
        assertTrue(TkConfigUtils.isTkGuideCancelable());
        assertEquals("日本", TkConfigUtils.getTkGuideRegionName());
        assertTrue(TkConfigUtils.isRechargeTypeNotTwo());
        assertEquals(0, TkConfigUtils.getVipStatus());

        makeVip(token);
        assertEquals(1, TkConfigUtils.getVipStatus());
    }

    @Test
    public void auditModeCountsEveryUserAsVip() throws Exception {
        inAuditMode(() -> {
            loginAndLoad();
            assertTrue(TkConfigUtils.isAuditMode());
            assertEquals(0, AppConfig.getUserInfo().getIsVip());
            assertEquals(1, TkConfigUtils.getVipStatus());
        });
    }

    @Test
    public void rejectedLoadStoresNothingAndDoesNotContinue() {
        // No token: the backend answers 401, so the chain must not go on.
        boolean[] done = new boolean[1];
        ConfigLoader.load(null, () -> done[0] = true);
        waitFor(() -> false, 1000);
        assertFalse(done[0]);
        assertNull(AppConfig.getUserInfo());
    }
}

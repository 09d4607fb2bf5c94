/*
 * Logs the ECPM of a loaded SplashAD under the "AdReporter" tag through LogUtils; ad must not be
 * null.
 */
package com.tordabex.home.ads;

import com.qq.e.ads.splash.SplashAD;
import com.tordabex.home.Utils.LogUtils;

/**
 * Records a loaded GDT splash ad with its bid price.
 */
public class AdReporter {
    public static void report(SplashAD ad) {
        LogUtils.info("AdReporter", "GDT splash loaded, ecpm=" + ad.getECPM());
    }
}

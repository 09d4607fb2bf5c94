/*
 * Static lookup tables keyed by the app's country, language and app name strings: flag drawables,
 * display language names, language codes, two-letter country codes and package names. Each
 * switch-based lookup falls back to a fixed default for names it does not know. The flag map is
 * built once on first call and then shared. One app name is resolved at runtime by asking
 * PackageManager which activities handle an http URL.
 */
package com.tordabex.home.Utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.tordabex.AssistantApp;
import com.loadodo.tkhelper.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryUtils {
    private static Map<String, Integer> countryFlags;


    public static Map<String, Integer> getCountryFlags() {
        // The map is filled only on the first call. Later callers get the same HashMap instance,
        // so an entry any caller puts into it stays for the life of the process.
        if (countryFlags == null) {
            countryFlags = new HashMap<>();
            countryFlags.put("日本", R.drawable.jp_la_icon);
            countryFlags.put("韩国", R.drawable.ko_la_icon);
            countryFlags.put("英国", R.drawable.uk_la_icon);
            countryFlags.put("俄罗斯", R.drawable.ru_la_icon);
            countryFlags.put("法国", R.drawable.fr_la_icon);
            countryFlags.put("美国", R.drawable.ua_la_icon);
            countryFlags.put("加拿大", R.drawable.ca_la_icon);
            countryFlags.put("哥伦比亚", R.drawable.co_la_icon);
            countryFlags.put("埃及", R.drawable.eg_la_icon);
            countryFlags.put("尼日利亚", R.drawable.ni_la_icon);
            countryFlags.put("澳大利亚", R.drawable.au_la_icon);
        }
        return countryFlags;
    }

    /**
     * Returns the first http handler with a package name,
     * skipping the one excluded package, in the order PackageManager lists them. Returns "" if
     * none is found.
     */
    public static String getDefaultBrowserPackage() {
        PackageManager pm = AssistantApp.getApp().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://"));
        // MATCH_ALL turns off default-only filtering, so the loop below sees every matching
        // activity.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        if(resolveInfoList!=null&&resolveInfoList.size()>0){
            for(ResolveInfo info :resolveInfoList){
                String label = info.loadLabel(pm).toString(); //应用的名称
                String packageName = info.activityInfo.packageName;//应用的包名
                // Entries with an empty package name are skipped. The excluded package is passed
                // over with continue, so the next candidate is tried.
                if (!TextUtils.isEmpty(packageName)) {
                    if ("com.android.chrome".equals(packageName)) {
                        continue;
                    }
                    return packageName;
                }
            }
        }
        return "";
    }


    public static String getCountryLanguageName(String countryName) {
        String languageName = "English";
        // A null name throws NullPointerException from the switch. Any name other than the three
        // cases keeps "English".
        switch (countryName) {
            case "日本":
                languageName = "日本語";
                break;
            case "韩国":
                languageName = "한국어";
                break;
            case "俄罗斯":
                languageName = "P\u0443\u0441\u0441\u043a\u0438\u0439";
                break;
        }
        return languageName;
    }

    public static String toLanguageCode(String languageName) {
        String languageCode = "en";
        // The keys here are language names, not the country names used by the other lookups. An
        // unmatched name gives "en".
        switch (languageName) {
            case "日语":
                languageCode = "ja";
                break;
            case "韩语":
                languageCode = "ko";
                break;
            case "俄语":
                languageCode = "ru";
                break;
            case "西班牙语":
                languageCode = "es";
                break;
            case "法语":
                languageCode = "fr";
                break;
            case "阿拉伯语":
                languageCode = "ar";
                break;
        }
        return languageCode;
    }

    public static String getAppPackage(String appName) {
        String packageName = "";
        // An unknown app name returns "". The first case resolves through
        // getDefaultBrowserPackage, which can itself return "" when no handler qualifies.
        switch (appName) {
            case "浏览器":
                packageName = getDefaultBrowserPackage();
                break;
            case "China Daily":
                packageName = "com.theotino.chinadaily";
                break;
            case "Chrome":
                packageName = "com.android.chrome";
                break;
            case "百度":
                packageName = "com.baidu.searchbox";
                break;
            case "海外短视频Tik...":
                packageName = "com.zhiliaoapp.musically";
                break;
            case "Kindle阅读":
                packageName = "com.amazon.kindlefc";
                break;
            case "亚马逊购物(国内版)":
                packageName = "cn.amazon.mShop.android";
                break;
            case "亚马逊购物(海外版)":
                packageName = "com.amazon.mShop.android.shopping";
                break;
            case "QQ邮箱":
                packageName = "com.tencent.androidqqmail";
                break;
        }
        return packageName;
    }

    public static String getCountryCode(String countryName) {
        // Covers the same eleven names as getCountryFlags. The default "jp" equals the first case,
        // so an unlisted name gives the same code as that entry.
        String countryCode = "jp";
        switch (countryName) {
            case "日本":
                countryCode = "jp";
                break;
            case "韩国":
                countryCode = "kr";
                break;
            case "英国":
                countryCode = "gb";
                break;
            case "俄罗斯":
                countryCode = "ru";
                break;
            case "法国":
                countryCode = "fr";
                break;
            case "美国":
                countryCode = "us";
                break;
            case "加拿大":
                countryCode = "ca";
                break;
            case "哥伦比亚":
                countryCode = "co";
                break;
            case "埃及":
                countryCode = "eg";
                break;
            case "尼日利亚":
                countryCode = "ng";
                break;
            case "澳大利亚":
                countryCode = "au";
                break;
        }
        return countryCode;
    }
}

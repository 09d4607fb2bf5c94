/*
 * Process-wide cache of three JSON-persisted values. Every getter and setter first calls prefs(),
 * which loads all three from disk on the first access or after the application instance changes.
 * The getter or setter then reads or replaces the in-memory field, and setters queue the value's
 * JSON to disk with apply(). All the static methods lock the class, so a reload and an update
 * never interleave.
 */
package com.tordabex.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.tordabex.AssistantApp;
import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.TokenBean;
import com.tordabex.bean.UserBean;

/**
 * The app config, the user and the login token, kept in memory and persisted as JSON in
 * SharedPreferences "app_config".
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    /**
     * The application instance the fields were last loaded for; null until the first access.
     */
    private static Context loadedFor;
    private static ConfigBean config;
    private static UserBean user;
    private static TokenBean token;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Reloads the stored values whenever the application instance changes. */
    private static synchronized SharedPreferences prefs() {
        Context app = AssistantApp.getApp();
        SharedPreferences sp = app.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        // Example: on the first access loadedFor is null, so all three keys are parsed; later
        // calls in the same process skip this block.
        if (loadedFor != app) {
            loadedFor = app;
            config = JSON.parseObject(sp.getString("config", null), ConfigBean.class);
            user = JSON.parseObject(sp.getString("user", null), UserBean.class);
            token = JSON.parseObject(sp.getString("token", null), TokenBean.class);
        }
        return sp;
    }

    private static synchronized void store(String key, Object value) {
        prefs().edit().putString(key, JSON.toJSONString(value)).apply();
    }

    public static synchronized ConfigBean getConfig() {
        prefs();
        return config;
    }

    public static synchronized void setConfig(ConfigBean bean) {
        // prefs() must run before the assignment; otherwise a first load triggered inside store()
        // would overwrite the new value with the stored one.
        prefs();
        config = bean;
        store("config", bean);
    }

    public static synchronized UserBean getUserInfo() {
        prefs();
        return user;
    }

    public static synchronized void setUser(UserBean bean) {
        prefs();
        user = bean;
        store("user", bean);
    }

    public static void saveUser(UserBean bean) {
        setUser(bean);
    }

    public static void saveUserInfo(UserBean bean) {
        setUser(bean);
    }

    public static synchronized void saveToken(TokenBean bean) {
        prefs();
        token = bean;
        store("token", bean);
    }

    public static synchronized String getToken() {
        prefs();
        // Callers get null when no token has ever been saved.
        return token == null ? null : token.getAccessToken();
    }

    /**
     * Returns 0 when no config is stored yet.
     */
    public int getDisCountDialogType() {
        ConfigBean bean = getConfig();
        return bean == null ? 0 : bean.getDisCountDialogType();
    }
}

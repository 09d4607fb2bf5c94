/*
 * Keeps the area list as one fastjson string under a fixed SPUtils key, and reads parse it back
 * into beans. Before anything has been saved, a default list is built on each read and is not
 * stored. Saving replaces the whole list, so the defaults are never merged with a saved list.
 */
package com.tordabex.home.Utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.tordabex.home.bean.AreaTikTokBean;
import com.tordabex.home.bean.DefaultTikTokBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The TikTok country editions per area and which ones the user has chosen, kept as JSON in SPUtils.
 */
public class TikTokStore {
    private static final String KEY = "area_tiktok_list";
    /**
     * Each row is an area name followed by that area's edition names.
     */
    private static final String[][] DEFAULT_AREAS = {
            {"亚洲", "中国香港", "日本", "韩国"},
            {"欧洲", "英国", "法国", "俄罗斯"},
            {"美洲", "美国", "加拿大", "哥伦比亚"},
            {"非洲", "埃及", "尼日利亚"},
            {"大洋洲", "澳大利亚"}};

    /** The saved list, or the default areas (only the fixed 中国 edition chosen) before any save. */
    public static List<AreaTikTokBean> getAreaTikTokList() {
        String json = SPUtils.getInstance().getString(KEY, "");
        if (!TextUtils.isEmpty(json)) {
            return JSON.parseArray(json, AreaTikTokBean.class);
        }
        List<AreaTikTokBean> areas = new ArrayList<>();
        for (String[] names : DEFAULT_AREAS) {
            AreaTikTokBean area = new AreaTikTokBean();
            area.setCurArea(names[0]);
            List<DefaultTikTokBean> editions = new ArrayList<>();
            for (int i = 1; i < names.length; i++) {
                // The flag passed is true only for names containing "中国", which among the defaults
                // is the first Asian entry.
                editions.add(new DefaultTikTokBean(names[i], names[i].contains("中国")));
            }
            area.setDefaultTikTokBeans(editions);
            areas.add(area);
        }
        return areas;
    }

    public static void saveAreaTikTokList(List<AreaTikTokBean> areaList) {
        SPUtils.getInstance().put(KEY, JSON.toJSONString(areaList));
    }
}

/*
 * Keeps one shared factory holding a copy of the plan list and a running serial number. Each
 * createDanmakuModel call builds a fresh fake entry from random draws.
 */
package com.tordabex.home.Utils;

import com.tordabex.home.bean.RechargeItemBean;
import com.tordabex.home.bean.ext.SimpleDanmukuModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Makes the purchase ticker's items: a masked nick, some minutes ago and one of the loaded plans.
 */
public class DanmakuModelFactory {
    private static DanmakuModelFactory instance;
    private final Random random = new Random();
    private final List<RechargeItemBean> rechargeItems = new ArrayList<>();
    private int serialNo;

    public static synchronized DanmakuModelFactory getInstance() {
        if (instance == null) {
            instance = new DanmakuModelFactory();
        }
        return instance;
    }

    public void setRechargeItems(List<RechargeItemBean> items) {
        // The list is copied rather than kept, so later changes to the caller's list do not reach
        // the ticker, and null simply clears it.
        rechargeItems.clear();
        if (items != null) {
            rechargeItems.addAll(items);
        }
    }

    public SimpleDanmukuModel createDanmakuModel() {
        SimpleDanmukuModel model = new SimpleDanmukuModel();
        model.setSerialNo(++serialNo);
        // Example: draws of 3, 0 and 7 give "用户4***07", since the first digit is shifted into
        // 1..9.
        model.setUserNick("用户" + (1 + random.nextInt(9)) + "***" + random.nextInt(10) + random.nextInt(10));
        // ts is always a value from 1 to 59.
        model.setTs(1 + random.nextInt(59));
        if (rechargeItems.isEmpty()) {
            // With no plans loaded, the member type is left unset and a generic description is
            // used instead.
            model.setMemDesc("VIP会员");
        } else {
            RechargeItemBean item = rechargeItems.get(random.nextInt(rechargeItems.size()));
            model.setMemberType(item.getType());
            model.setMemDesc(item.getName());
        }
        return model;
    }
}

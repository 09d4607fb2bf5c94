/*
 * Pairs a plan with a final row type so an adapter can choose the layout per row. Both values are
 * set once and never change.
 */
package com.tordabex.home.bean.multi;

import com.tordabex.home.bean.RechargeItemBean;

/**
 * A plan wrapped with its row type: 0 draws the special row, any other the ordinary one.
 */
public class LocalMultiRechargeItemBean {
    /**
     * Only 0 is special; for example, 1, 2 and -1 all select the ordinary row.
     */
    private final int type;
    private final RechargeItemBean data;

    public LocalMultiRechargeItemBean(int type, RechargeItemBean data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public RechargeItemBean getData() {
        return data;
    }
}

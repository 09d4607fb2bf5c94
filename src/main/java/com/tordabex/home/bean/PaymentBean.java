/*
 * Holds the two lists of one payment config response. Each getter returns the list its setter
 * stored, or null if that setter never ran, so callers must check for null before iterating.
 */
package com.tordabex.home.bean;

import java.util.List;

/**
 * The data of config/getpayment: the plans and the pay modes.
 */
public class PaymentBean {
    private List<RechargeItemBean> rechargeItem;
    private List<PayModeBean> paymentList;

    public List<RechargeItemBean> getRechargeItem() {
        return rechargeItem;
    }

    public void setRechargeItem(List<RechargeItemBean> rechargeItem) {
        this.rechargeItem = rechargeItem;
    }

    public List<PayModeBean> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<PayModeBean> paymentList) {
        this.paymentList = paymentList;
    }
}

/*
 * All fields are public. Only isSelect has a setter, and isSub has no accessor at all, so code
 * reads and writes isSub straight through the field. Every field keeps its default until it is
 * assigned.
 */
package com.tordabex.home.bean;

/**
 * One pay mode from config/getpayment. paymentType 1 pays through the SDK order, any other type
 * through the union order.
 */
public class PayModeBean {
    public int id;
    public String paymentName;
    public int paymentType;
    public String paymentCode;
    public boolean isSelect;
    public boolean isSub;

    public int getId() {
        return id;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

/*
 * Carries one recharge plan: its id, name, day count, price strings, remark texts, selection flag,
 * type, and several tip and renewal strings, all as public fields with plain getters and setters.
 * The two option providers read name, imageSrc, symbol, cost, originalPrice, remark, discRemark
 * and isSelect. They append the prices as text without parsing them.
 */
package com.tordabex.home.bean;

import com.tordabex.core.net.HttpResponse;

import java.io.Serializable;

public class RechargeItemBean extends HttpResponse implements Serializable {
    /**
     * Plan period codes run from 1 to 7 but not in order of length, since half year is 7 and comes
     * after forever at 6. Match them by equality rather than by comparing sizes.
     */
    public static final int TYPE_MEM_VIP_DAY = 1;
    public static final int TYPE_MEM_VIP_WEEK = 2;
    public static final int TYPE_MEM_VIP_MONTH = 3;
    public static final int TYPE_MEM_VIP_QUATER = 4;
    public static final int TYPE_MEM_VIP_YEAR = 5;
    public static final int TYPE_MEM_VIP_FOREVER = 6;
    public static final int TYPE_MEM_VIP_HALF_YEAR = 7;

    public int id;
    public String name;
    public int days;
    public String dPrice;
    /**
     * cost and originalPrice are Strings that the providers append after symbol unchanged, so any
     * decimals or separators reach the screen exactly as stored.
     */
    public String cost;
    public String remark;
    public String discRemark;
    public String symbol;
    public String originalPrice;
    public String costShow;
    public String imageSrc;
    /**
     * Starts false. The providers read this public field directly as well as through isSelect(),
     * and both ways see the same value.
     */
    public boolean isSelect = false;
    public int type;

    /**
     * New beans start with productionType 1 until a setter or a parser overwrites it.
     */
    public int productionType = 1;
    public String tip1;
    public String tip2;
    public String tip3;
    public String renewCost;
    public String renewCostFirst;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    /**
     * The accessors keep the lower-case d of dPrice right after get and set.
     */
    public String getdPrice() {
        return dPrice;
    }

    public void setdPrice(String dPrice) {
        this.dPrice = dPrice;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getCostShow() {
        return costShow;
    }

    public void setCostShow(String costShow) {
        this.costShow = costShow;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Writes the field that the providers mirror into rootLayout.setSelected when a row is bound.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDiscRemark() {
        return discRemark;
    }

    public void setDiscRemark(String discRemark) {
        this.discRemark = discRemark;
    }

    public int getProductionType() {
        return productionType;
    }

    public void setProductionType(int productionType) {
        this.productionType = productionType;
    }

    public String getTip1() {
        return tip1;
    }

    public void setTip1(String tip1) {
        this.tip1 = tip1;
    }

    public String getTip2() {
        return tip2;
    }

    public void setTip2(String tip2) {
        this.tip2 = tip2;
    }

    public String getTip3() {
        return tip3;
    }

    public void setTip3(String tip3) {
        this.tip3 = tip3;
    }

    public String getRenewCost() {
        return renewCost;
    }

    public void setRenewCost(String renewCost) {
        this.renewCost = renewCost;
    }

    public String getRenewCostFirst() {
        return renewCostFirst;
    }

    public void setRenewCostFirst(String renewCostFirst) {
        this.renewCostFirst = renewCostFirst;
    }
}

/*
 * Holds one danmu entry on top of BaseMessage: a member type code, a stored member description, a
 * user nickname, a timestamp and a serial number, with plain getters and setters.
 */
package com.tordabex.home.View.ext.widget.danmu;

import com.tordabex.common.bean.BaseMessage;

public class DanmuMessage extends BaseMessage {

    /**
     * One of the TYPE_MEM_VIP_* codes, 1 to 7; the default 0 matches none of them.
     */
    private int memberType;

    public static final int TYPE_MEM_VIP_DAY = 0x01;

    public static final int TYPE_MEM_VIP_WEEK = 0x02;

    public static final int TYPE_MEM_VIP_MONTH = 0x03;

    public static final int TYPE_MEM_VIP_QUATER = 0x04;

    public static final int TYPE_MEM_VIP_YEAR = 0x05;

    public static final int TYPE_MEM_VIP_FOREVER = 0x06;

    public static final int TYPE_MEM_VIP_HALF_YEAR = 0x07;

    private long ts;

    private String memDesc;

    private String userNick;

    private int serialNo;

    /**
     * Maps memberType to a fixed Chinese label for the card period, from a day card up to
     * lifetime; any other value, including 0, leaves the empty string.
     */
    private String getMemberDescribe() {
        String memDesc = "";
        switch (memberType) {
            case TYPE_MEM_VIP_DAY:
                memDesc = "日卡会员";
                break;
            case TYPE_MEM_VIP_WEEK:
                memDesc = "周卡会员";
                break;
            case TYPE_MEM_VIP_MONTH:
                memDesc = "月卡会员";
                break;
            case TYPE_MEM_VIP_QUATER:
                memDesc = "季卡会员";
                break;
            case TYPE_MEM_VIP_YEAR:
                memDesc = "年卡会员";
                break;
            case TYPE_MEM_VIP_FOREVER:
                memDesc = "终身会员";
                break;
            case TYPE_MEM_VIP_HALF_YEAR:
                memDesc = "半年卡会员";
                break;
        }
        return memDesc;
    }

    /**
     * Returns the memDesc stored by setMemDesc, which is kept apart from memberType and is not
     * derived from it.
     */
    public String getMemDesc() {
        return memDesc;
    }

    public int getMemberType() {
        return memberType;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public long getTs() {
        return ts;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setMemDesc(String memDesc) {
        this.memDesc = memDesc;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }
}

/*
 * The app config as parsed by fastjson in ConfigLoader and persisted as JSON by AppConfig. The
 * JSON keys follow the getter and setter names, so renaming one changes which key it reads and
 * writes. A key missing from the server's data leaves its field at the Java default: 0, false or
 * null. When no config is stored at all, AppConfig returns 0 for the dialog type.
 */
package com.tordabex.bean;

public class ConfigBean {
    /**
     * Read by the rest of the app through AppConfig.getDisCountDialogType.
     */
    private int disCountDialogType;
    /**
     * The boolean getter starts with "is", so the JSON property is vipDisVisible, not
     * isVipDisVisible.
     */
    private boolean vipDisVisible;
    private int weixinLogin;
    private int countdownTime;
    private int showPurchaseFail;
    private int freeTrialEntry;
    private String purVideoUrl;
    private String seaSchoolUrl;
    private String joinQQKey;
    private String callUsUrl;
    private String feedbackCenterUrl;
    private String appstartip;
    private int auditMode;
    private int tabTiktok;
    private int tkGuideCancelable;
    private String tkGuideVideo;
    private int rechargeType;

    public int getDisCountDialogType() {
        return disCountDialogType;
    }

    public void setDisCountDialogType(int disCountDialogType) {
        this.disCountDialogType = disCountDialogType;
    }

    public boolean isVipDisVisible() {
        return vipDisVisible;
    }

    public void setVipDisVisible(boolean vipDisVisible) {
        this.vipDisVisible = vipDisVisible;
    }

    public int getWeixinLogin() {
        return weixinLogin;
    }

    public void setWeixinLogin(int weixinLogin) {
        this.weixinLogin = weixinLogin;
    }

    public int getCountdownTime() {
        return countdownTime;
    }

    public void setCountdownTime(int countdownTime) {
        this.countdownTime = countdownTime;
    }

    public int getShowPurchaseFail() {
        return showPurchaseFail;
    }

    public void setShowPurchaseFail(int showPurchaseFail) {
        this.showPurchaseFail = showPurchaseFail;
    }

    public int getFreeTrialEntry() {
        return freeTrialEntry;
    }

    public void setFreeTrialEntry(int freeTrialEntry) {
        this.freeTrialEntry = freeTrialEntry;
    }

    public String getPurVideoUrl() {
        return purVideoUrl;
    }

    public void setPurVideoUrl(String purVideoUrl) {
        this.purVideoUrl = purVideoUrl;
    }

    public String getSeaSchoolUrl() {
        return seaSchoolUrl;
    }

    public void setSeaSchoolUrl(String seaSchoolUrl) {
        this.seaSchoolUrl = seaSchoolUrl;
    }

    public String getJoinQQKey() {
        return joinQQKey;
    }

    public void setJoinQQKey(String joinQQKey) {
        this.joinQQKey = joinQQKey;
    }

    public String getCallUsUrl() {
        return callUsUrl;
    }

    public void setCallUsUrl(String callUsUrl) {
        this.callUsUrl = callUsUrl;
    }

    public String getFeedbackCenterUrl() {
        return feedbackCenterUrl;
    }

    public void setFeedbackCenterUrl(String feedbackCenterUrl) {
        this.feedbackCenterUrl = feedbackCenterUrl;
    }

    public String getAppstartip() {
        return appstartip;
    }

    public void setAppstartip(String appstartip) {
        this.appstartip = appstartip;
    }

    public int getAuditMode() {
        return auditMode;
    }

    public void setAuditMode(int auditMode) {
        this.auditMode = auditMode;
    }

    public int getTabTiktok() {
        return tabTiktok;
    }

    public void setTabTiktok(int tabTiktok) {
        this.tabTiktok = tabTiktok;
    }

    public int getTkGuideCancelable() {
        return tkGuideCancelable;
    }

    public void setTkGuideCancelable(int tkGuideCancelable) {
        this.tkGuideCancelable = tkGuideCancelable;
    }

    public String getTkGuideVideo() {
        return tkGuideVideo;
    }

    public void setTkGuideVideo(String tkGuideVideo) {
        this.tkGuideVideo = tkGuideVideo;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }
}

/*
 * Serializable holder for a user's account and profile: currency and value counters, display
 * toggles, invite ratios, identity and contact strings, charge settings with their display text,
 * anchor, VIP and deal flags, activity counts and WeChat code fields. Most fields have a plain
 * getter and setter. Several toggles are stored as int and read back as a boolean that is true
 * only for the value 1. The class keeps no link between fields, such as between a charge setting
 * and its show text, so callers must set each one.
 */
package com.valvarex.pro.like.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfoModel implements Serializable {

    /**
     * Currency amounts use long, while richValue, freeDiamond and charmValue below use int, so
     * copying an amount above 2147483647 into one of those int fields would overflow.
     */
    private long totalCashCurrency;
    /**
     * This is the one public field, so callers can read or assign it directly as well as through
     * getBalanceCurrency and setBalanceCurrency; both paths touch the same value.
     */
    public long balanceCurrency;
    private long freeCurrency;

    /**
     * 财富值
     */
    private int richValue;
    /**
     * 赠送钻石
     */
    private int freeDiamond;
    /**
     * 魅力值
     */
    private int charmValue;
    /**
     * Boxed, so getReceiveNoviceBag returns null, not false, until set; the accessors drop the is
     * prefix, which gives the JavaBeans property receiveNoviceBag.
     */
    private Boolean isReceiveNoviceBag;
    /**
     * showRecharge and showLuckyTurntable are read only through boolean getters that test for 1
     * and have no setters here; showNewVersion, by contrast, is returned as the raw int.
     */
    private int showRecharge;
    private int showLuckyTurntable;
    private int showNewVersion;

    /**
     * 邀请人分成比例
     */
    private int inviteProfitRatio;
    /**
     * 邀请人充值返钻
     */
    private int inviteRechargeRatio;

    /**
     * 用户信息
     */
    private String avatar;
    private boolean isVip;
    private int id;

    private int incomeRadio;

    private int anchorId;
    private String birthday;
    private String avatarStatus;
    private String realName;
    private String idCard;

    /**
     * These are boxed Integers, unlike most numbers in this class, so each charge setting is null
     * until set, and unboxing it then throws NullPointerException.
     */
    private Integer chargeTextSet;
    private Integer chargeVoiceSet;
    private Integer chargeVideoSet;

    /**
     * Text counterparts of the three charge settings; nothing here derives them from the Integer
     * values, so changing one does not update the other.
     */
    private String showChargeTextSet;
    private String showChargeVoiceSet;
    private String showChargeVideoSet;

    private boolean isAnchor;
    private boolean isDeal;
    /**
     * Set as a raw int through setShowGuard, while isShowGuard returns true only for 1, so
     * setShowGuard(2) reads back as false.
     */
    private int isShowGuard;
    private String lastLoginTime;
    private String nickName;
    private String phone;
    private int onlineStatus;
    private int sex;
    private String signature;
    private String vipEndTime;
    private long doucumentId;
    private int likeCount;
    private int beLikeCount;
    private int beVisitedCount;
    /**
     * Written as an int through setIsSellWechat and read as a boolean through getIsSellWechat,
     * which is true only when the stored value is 1; for example, setIsSellWechat(0) and
     * setIsSellWechat(2) both read back as false.
     */
    private int isSellWechat;
    /**
     * weChatCodeStatus and weChatCode start as empty strings, not null, while weChatCodePrice
     * starts at null; weChatCodePrice and weChatCode have only getters, so code outside the class
     * cannot change these starting values.
     */
    private String weChatCodeStatus="";
    private String weChatCodePrice;
    private String weChatCode="";

    public String getWeChatCodePrice() {
        return weChatCodePrice;
    }

    public void setIsSellWechat(int isSellWechat) {
        this.isSellWechat = isSellWechat;
    }

    public boolean getIsSellWechat() {
        return isSellWechat == 1;
    }

    public boolean isShowGuard() {
        return isShowGuard == 1;
    }

    public void setShowGuard(int showGuard) {
        isShowGuard = showGuard;
    }

    public boolean getShowRecharge() {
        return showRecharge == 1;
    }


    public boolean getShowLuckyTurntable() {
        return showLuckyTurntable == 1;
    }

    /**
     * Returns the raw int of the field declared just below; with no setter, it stays 0 unless
     * assigned inside the class.
     */
    public int getUseLuckyTurntable() {
        return useLuckyTurntable;
    }

    private int useLuckyTurntable;

    public int getFreeDiamond() {
        return freeDiamond;
    }

    public void setFreeDiamond(int freeDiamond) {
        this.freeDiamond = freeDiamond;
    }

    public int getShowNewVersion() {
        return showNewVersion;
    }

    public void setShowNewVersion(int showNewVersion) {
        this.showNewVersion = showNewVersion;
    }

    public int getInviteProfitRatio() {
        return inviteProfitRatio;
    }

    public void setInviteProfitRatio(int inviteProfitRatio) {
        this.inviteProfitRatio = inviteProfitRatio;
    }

    public int getInviteRechargeRatio() {
        return inviteRechargeRatio;
    }

    public void setInviteRechargeRatio(int inviteRechargeRatio) {
        this.inviteRechargeRatio = inviteRechargeRatio;
    }



    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAvatarStatus() {
        return avatarStatus;
    }

    public void setAvatarStatus(String avatarStatus) {
        this.avatarStatus = avatarStatus;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getShowChargeTextSet() {
        return showChargeTextSet;
    }

    public void setShowChargeTextSet(String showChargeTextSet) {
        this.showChargeTextSet = showChargeTextSet;
    }

    public String getShowChargeVoiceSet() {
        return showChargeVoiceSet;
    }

    public void setShowChargeVoiceSet(String showChargeVoiceSet) {
        this.showChargeVoiceSet = showChargeVoiceSet;
    }

    public String getShowChargeVideoSet() {
        return showChargeVideoSet;
    }

    public String getWeChatCode() {
        return weChatCode;
    }

    public void setShowChargeVideoSet(String showChargeVideoSet) {
        this.showChargeVideoSet = showChargeVideoSet;
    }

    public Integer getChargeTextSet() {
        return chargeTextSet;
    }

    public void setChargeTextSet(Integer chargeTextSet) {
        this.chargeTextSet = chargeTextSet;
    }

    public Integer getChargeVoiceSet() {
        return chargeVoiceSet;
    }

    public void setChargeVoiceSet(Integer chargeVoiceSet) {
        this.chargeVoiceSet = chargeVoiceSet;
    }

    public Integer getChargeVideoSet() {
        return chargeVideoSet;
    }

    public void setChargeVideoSet(Integer chargeVideoSet) {
        this.chargeVideoSet = chargeVideoSet;
    }

    public Boolean getReceiveNoviceBag() {
        return isReceiveNoviceBag;
    }

    public void setReceiveNoviceBag(Boolean receiveNoviceBag) {
        isReceiveNoviceBag = receiveNoviceBag;
    }

    public int getRichValue() {
        return richValue;
    }

    public void setRichValue(int richValue) {
        this.richValue = richValue;
    }

    public int getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(int charmValue) {
        this.charmValue = charmValue;
    }

    public long getTotalCashCurrency() {
        return totalCashCurrency;
    }

    public void setTotalCashCurrency(long totalCashCurrency) {
        this.totalCashCurrency = totalCashCurrency;
    }

    public long getFreeCurrency() {
        return freeCurrency;
    }

    public void setFreeCurrency(long freeCurrency) {
        this.freeCurrency = freeCurrency;
    }


    /**
     * Named isVip and setVip, so the JavaBeans boolean property is vip even though the field is
     * isVip; isAnchor/setAnchor and isDeal/setDeal follow the same pattern.
     */
    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getBalanceCurrency() {
        return balanceCurrency;
    }

    public void setBalanceCurrency(long balanceCurrency) {
        this.balanceCurrency = balanceCurrency;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    /**
     * Declared between methods; where a field sits in the class body has no effect on behaviour.
     */
    private String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public boolean isDeal() {
        return isDeal;
    }

    public void setDeal(boolean deal) {
        isDeal = deal;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    /**
     * sex is an int here, while UserDetailBean stores sex as a Boolean, so copying between the two
     * needs a conversion.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public long getDoucumentId() {
        return doucumentId;
    }

    public void setDoucumentId(long doucumentId) {
        this.doucumentId = doucumentId;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getBeLikeCount() {
        return beLikeCount;
    }

    public void setBeLikeCount(int beLikeCount) {
        this.beLikeCount = beLikeCount;
    }

    public int getBeVisitedCount() {
        return beVisitedCount;
    }

    public void setBeVisitedCount(int beVisitedCount) {
        this.beVisitedCount = beVisitedCount;
    }

    public String getWeChatCodeStatus() {
        return weChatCodeStatus;
    }

    public void setWeChatCodeStatus(String weChatCodeStatus) {
        this.weChatCodeStatus = weChatCodeStatus;
    }

    /**
     * The class applies no range to incomeRadio, inviteProfitRatio or inviteRechargeRatio, so any
     * int, negative included, is stored as given.
     */
    public int getIncomeRadio() {
        return incomeRadio;
    }

    public void setIncomeRadio(int incomeRadio) {
        this.incomeRadio = incomeRadio;
    }
}

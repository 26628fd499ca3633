/*
 * Serializable profile holder with identity, appearance and status fields, charge settings for
 * text, voice and video, WeChat code fields and a Guard value. Most fields have a getter and
 * setter, and one flag is stored as an int but read back as a boolean. Primitive fields start at 0
 * or false and sex starts at null, while canBuyWechat and buyWechatPremiseNum start at false and
 * 30.
 */
package com.valvarex.pro.like.model;

import java.io.Serializable;

public class UserDetailBean implements Serializable {

    /**
     * Boxed, unlike the other flags, so it can hold null; unboxing it then throws
     * NullPointerException.
     */
    private Boolean sex;

    private String avatar;
    private String birthday;
    private boolean block;
    private int charmValue;
    private String city;
    private String declaration;
    private String education;
    private int height;
    private int id;
    private boolean isAnchor;
    private boolean isVip;
    private boolean liked;
    private boolean married;
    private String nickName;
    private int onlineStatus;
    private int revenue;
    private int richValue;
    private String audioResourceUrl;
    private String albumPic;
    private boolean identification;

    /**
     * weChatCode, weChatCodePrice and showWeChatCode have only getters here, so code outside the
     * class can read them but not assign them.
     */
    private String weChatCode;
    private String weChatCodePrice;
    private boolean showWeChatCode;
    /**
     * Field initializers set these to false and 30, so an instance built through the constructor
     * starts with these values rather than null and 0; a setter call replaces them.
     */
    private Boolean canBuyWechat = false;
    private int buyWechatPremiseNum = 30;

    /**
     * No method here assigns guard or isShowGuard, so from outside the class they can only be
     * read.
     */
    private Guard guard;
    private int isShowGuard;

    /**
     * isShowGuard is stored as an int, and this returns true only when it is exactly 1, so 0, 2 or
     * -1 all read as false.
     */
    public boolean isShowGuard() {
        return isShowGuard == 1;
    }

    public Guard getGuard() {
        return guard;
    }

    /**
     * The accessors for the three charge settings come before the field declarations further down;
     * Java allows this because field order in a class body does not limit access from methods.
     */
    public int getChargeTextSet() {
        return chargeTextSet;
    }

    public void setChargeTextSet(int chargeTextSet) {
        this.chargeTextSet = chargeTextSet;
    }

    public int getChargeVideoSet() {
        return chargeVideoSet;
    }

    public void setChargeVideoSet(int chargeVideoSet) {
        this.chargeVideoSet = chargeVideoSet;
    }

    public int getChargeVoiceSet() {
        return chargeVoiceSet;
    }

    public void setChargeVoiceSet(int chargeVoiceSet) {
        this.chargeVoiceSet = chargeVoiceSet;
    }

    private int chargeTextSet;
    private int chargeVoiceSet;
    private int chargeVideoSet;

    public Boolean getSex() {
        return sex;
    }

    public void setSex(Boolean sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    public int getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(int charmValue) {
        this.charmValue = charmValue;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Named isIsAnchor and setIsAnchor, so under JavaBeans naming the boolean property is
     * isAnchor, matching the field; isIsVip and setIsVip below follow the same pattern for isVip.
     */
    public boolean isIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public boolean isIsVip() {
        return isVip;
    }

    public void setIsVip(boolean vip) {
        isVip = vip;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isMarried() {
        return married;
    }

    public void setMarried(boolean married) {
        this.married = married;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getRevenue() {
        return revenue;
    }

    public void setRevenue(int revenue) {
        this.revenue = revenue;
    }

    public int getRichValue() {
        return richValue;
    }

    public void setRichValue(int richValue) {
        this.richValue = richValue;
    }

    public String getAudioResourceUrl() {
        return audioResourceUrl;
    }

    public void setAudioResourceUrl(String audioResourceUrl) {
        this.audioResourceUrl = audioResourceUrl;
    }

    public String getAlbumPic() {
        return albumPic;
    }

    public void setAlbumPic(String albumPic) {
        this.albumPic = albumPic;
    }

    public boolean isIdentification() {
        return identification;
    }

    public void setIdentification(boolean identification) {
        this.identification = identification;
    }

    public String getWeChatCode() {
        return weChatCode;
    }
    /**
     * This boolean getter uses a get prefix rather than is, and JavaBeans naming still reads it as
     * the property showWeChatCode.
     */
    public boolean getShowWeChatCode() {
        return showWeChatCode;
    }

    public String getWeChatCodePrice() {
        return weChatCodePrice;
    }

    public Boolean getCanBuyWechat() {
        return canBuyWechat;
    }

    public void setCanBuyWechat(Boolean canBuyWechat) {
        this.canBuyWechat = canBuyWechat;
    }

    public int getBuyWechatPremiseNum() {
        return buyWechatPremiseNum;
    }

    public void setBuyWechatPremiseNum(int buyWechatPremiseNum) {
        this.buyWechatPremiseNum = buyWechatPremiseNum;
    }
}

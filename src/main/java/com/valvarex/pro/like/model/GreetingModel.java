/*
 * Holds a short user profile (avatar, nickname, id, anchor and VIP flags, online status, last
 * login time, charm and rich values) as a serializable bean in which each setter stores its
 * argument and each getter returns it unchanged.
 */
package com.valvarex.pro.like.model;

import java.io.Serializable;

public class GreetingModel implements Serializable {

    private String avatar;
    private int charmValue;
    private int id;
    /**
     * Boolean flags default to false and the int counters to 0 until their setters are called.
     */
    private boolean isAnchor;
    private boolean isVip;
    /**
     * Kept as a String, with no parsing or format check in this class.
     */
    private String lastLoginTime;
    private String nickName;
    private int onlineStatus;
    private int richValue;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(int charmValue) {
        this.charmValue = charmValue;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Uses the same doubled-Is accessor names as the anchor pair in AnchorDetailModel, but here
     * there is no second isAnchor/setAnchor pair.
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

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getRichValue() {
        return richValue;
    }

    public void setRichValue(int richValue) {
        this.richValue = richValue;
    }
}

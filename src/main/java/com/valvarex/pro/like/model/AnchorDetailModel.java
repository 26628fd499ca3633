/*
 * Holds one user's profile data for a detail view as a serializable bean of plain fields with
 * getters and setters. Most setters store their argument, but the married, revenue and education
 * setters discard it, so those three public fields change only by direct assignment. The anchor
 * and VIP flags each have two accessor pairs that read and write the same field. List and object
 * fields are stored and returned as the same references, with no copying.
 */
package com.valvarex.pro.like.model;

import java.io.Serializable;
import java.util.List;

public class AnchorDetailModel implements Serializable {

    private int audioPrice;
    private String avatar;
    private String backdrop;
    private int backdropType;
    private int beFollowNum;
    /**
     * Java serialization of an instance succeeds only if CityModel, ConnectMode and the list
     * element types are serializable too, or these fields are null.
     */
    private CityModel city;
    private ConnectMode connectMode;
    private int connectRate;
    private String constellation;
    private String cover;
    private boolean follow;
    private boolean block;
    private int followNum;
    private int height;
    private int id;
    /**
     * Read and written by both isAnchor/setAnchor and isIsAnchor/setIsAnchor, so either pair sees
     * changes made through the other.
     */
    private boolean isAnchor;
    /**
     * Shared the same way by isVip/setVip and isIsVip/setIsVip.
     */
    private boolean isVip;
    private String lastLoginTime;
    private String nickName;
    private int onlineStatus;
    private boolean sex;
    private String signature;
    private String synopsis;
    private int userId;
    /**
     * Public even though it also has a getter and setter, so direct assignment and
     * setAudioResourceUrl change the same value.
     */
    public String audioResourceUrl;

    /**
     * Stored and returned as given, with no rounding or unit conversion in this class.
     */
    private double distance;
    private String declaration;//宣言
    public boolean married;//是否已婚
    public int revenue;//收入
    /**
     * Null until set; getAnchorEvaluateVos returns this very list, so changes a caller makes to it
     * show up in the model.
     */
    private List<AnchorEvaluateVo> anchorEvaluateVos;
    private List<TagModel> tags;
    private String cityShortName;
    private String birthday;
    public String education;//学历
    private int richValue;
    private int charmValue;
    private int videoPrice;
    /**
     * Held as a double while height is an int, so only this measurement keeps fractional values.
     */
    private double weight;

    public boolean isAnchor() {
        return isAnchor;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getAudioPrice() {
        return audioPrice;
    }

    public void setAudioPrice(int audioPrice) {
        this.audioPrice = audioPrice;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBackdrop() {
        return backdrop;
    }

    public void setBackdrop(String backdrop) {
        this.backdrop = backdrop;
    }

    public int getBackdropType() {
        return backdropType;
    }

    public void setBackdropType(int backdropType) {
        this.backdropType = backdropType;
    }

    public int getBeFollowNum() {
        return beFollowNum;
    }

    public void setBeFollowNum(int beFollowNum) {
        this.beFollowNum = beFollowNum;
    }

    public CityModel getCity() {
        return city;
    }

    public void setCity(CityModel city) {
        this.city = city;
    }

    public ConnectMode getConnectMode() {
        return connectMode;
    }

    public void setConnectMode(ConnectMode connectMode) {
        this.connectMode = connectMode;
    }

    public int getConnectRate() {
        return connectRate;
    }

    public void setConnectRate(int connectRate) {
        this.connectRate = connectRate;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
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

    /**
     * Named with get rather than is, unlike the other boolean accessors here; it returns false
     * until set.
     */
    public boolean getSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getVideoPrice() {
        return videoPrice;
    }

    public void setVideoPrice(int videoPrice) {
        this.videoPrice = videoPrice;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public List<AnchorEvaluateVo> getAnchorEvaluateVos() {
        return anchorEvaluateVos;
    }

    public void setAnchorEvaluateVos(List<AnchorEvaluateVo> anchorEvaluateVos) {
        this.anchorEvaluateVos = anchorEvaluateVos;
    }

    /**
     * Returns the stored list itself, or null if setTags was never called.
     */
    public List<TagModel> getTags() {
        return tags;
    }

    public void setTags(List<TagModel> tags) {
        this.tags = tags;
    }

    public String getCityShortName() {
        return cityShortName;
    }

    public void setCityShortName(String cityShortName) {
        this.cityShortName = cityShortName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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


    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    /**
     * Stays false unless the public field is assigned directly, because setMarried below leaves
     * the field untouched.
     */
    public boolean isMarried() {
        return married;
    }

    //忽略赋值
    public void setMarried(boolean married) {
    }

    /**
     * Stays 0 unless the public field is assigned directly, since setRevenue drops its argument.
     */
    public int getRevenue() {
        return revenue;
    }

    //忽略赋值
    public void setRevenue(int revenue) {
    }

    /**
     * Null unless the public field is assigned directly, because setEducation does not store its
     * argument.
     */
    public String getEducation() {
        return education;
    }

    //忽略赋值
    public void setEducation(String education) {
    }

    /**
     * Returns the same public field that outside code can also assign without going through this
     * setter.
     */
    public String getAudioResourceUrl() {
        return audioResourceUrl;
    }

    public void setAudioResourceUrl(String audioResourceUrl) {
        this.audioResourceUrl = audioResourceUrl;
    }
}

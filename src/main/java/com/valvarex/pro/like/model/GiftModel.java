/*
 * Describes one gift and one sending of it, and adapts it to BaseGiftBean. The base-class getters
 * derive their values from this model's own fields: the gift id and user id as strings, the send
 * size as combo times number, and the stay time from stayTime. The matching base-class setters
 * ignore their arguments, so those values change only through setId, the public userId, setCombo,
 * setNumber and stayTime.
 */
package com.valvarex.pro.like.model;

import com.valvarex.pro.like.gift.bean.BaseGiftBean;

import java.io.Serializable;

public class GiftModel extends BaseGiftBean implements Serializable {

    private String cover;
    private int currency;
    private String gifEffect;
    private int id;
    private String memo;
    private int rank;
    private String showName;
    private int sort;
    private String svgaEffect;

    /**
     * In this class, checked, userName, avatar and sendTime are read only by toString.
     */
    public boolean checked;
    private int combo;//连击次数
    private int number;//礼物数量
    /**
     * Default for a newly built model; getTheGiftStay returns it and setTheGiftStay cannot change
     * it.
     */
    public long stayTime = 5000;//暂留时间
    public int userId;
    public String userName;
    public String avatar;
    public long sendTime;


    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public String getGifEffect() {
        return gifEffect;
    }

    public void setGifEffect(String gifEffect) {
        this.gifEffect = gifEffect;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getSvgaEffect() {
        return svgaEffect;
    }

    public void setSvgaEffect(String svgaEffect) {
        this.svgaEffect = svgaEffect;
    }

    @Override
    public String getTheGiftId() {
        // String concatenation turns an id of 12 into "12"; setTheGiftId does not feed back into
        // id.
        return "" + id;
    }

    @Override
    public void setTheGiftId(String theGiftId) {
    }

    @Override
    public String getTheUserId() {
        // Reads the public userId field, so an unset value yields "0".
        return "" + userId;
    }

    @Override
    public void setTheUserId(String theUserId) {

    }

    @Override
    public int getTheSendGiftSize() {
        // A combo of 3 with number 2 gives 6, and if either is still 0 the size is 0; the product
        // is an int and wraps on overflow.
        return combo * number;
    }

    @Override
    public void setTheSendGiftSize(int theSendGiftSize) {

    }

    @Override
    public long getTheGiftStay() {
        return stayTime;
    }

    @Override
    public void setTheGiftStay(long theGiftStay) {

    }

    @Override
    public String toString() {
        return "GiftModel{" +
                "cover='" + cover + '\'' +
                ", currency=" + currency +
                ", gifEffect='" + gifEffect + '\'' +
                ", id=" + id +
                ", memo='" + memo + '\'' +
                ", rank=" + rank +
                ", showName='" + showName + '\'' +
                ", sort=" + sort +
                ", svgaEffect='" + svgaEffect + '\'' +
                ", checked=" + checked +
                ", combo=" + combo +
                ", number=" + number +
                ", stayTime=" + stayTime +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sendTime=" + sendTime +
                '}';
    }
}

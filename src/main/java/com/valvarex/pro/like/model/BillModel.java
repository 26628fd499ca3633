package com.valvarex.pro.like.model;

/**
 * 账单明细, talkTime in seconds. A Java bean, so it is read both through getters and as properties.
 */
public class BillModel {

    private String typeCode;
    private String amount;
    private String memo;
    private String beUserName;
    private String giftName;
    private int number;
    private int talkTime;
    private String createTime;

    public String getTypeCode() {
        return typeCode;
    }

    public String getAmount() {
        return amount;
    }

    public String getMemo() {
        return memo;
    }

    public String getBeUserName() {
        return beUserName;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getNumber() {
        return number;
    }

    public int getTalkTime() {
        return talkTime;
    }

    public String getCreateTime() {
        return createTime;
    }
}

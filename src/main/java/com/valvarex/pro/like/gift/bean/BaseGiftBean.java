/*
 * Holds the GiftIdentify values as plain fields with a getter and setter each. compareTo ranks
 * gifts by refresh time only, and clone copies every field.
 */
package com.valvarex.pro.like.gift.bean;

/**
 * Plain holder of the GiftIdentify values; gifts are ordered by their latest refresh time.
 */
public class BaseGiftBean implements GiftIdentify, Cloneable {

    /**
     * No constructor sets these fields, so the strings start null and the numbers 0 until a setter
     * runs.
     */
    private String theGiftId;
    private String theUserId;
    private int theGiftCount;
    private long theGiftStay;
    private int theCurrentIndex;
    private long theLatestRefreshTime;
    private int theSendGiftSize;

    @Override
    public String getTheGiftId() {
        return theGiftId;
    }

    @Override
    public void setTheGiftId(String theGiftId) {
        this.theGiftId = theGiftId;
    }

    @Override
    public String getTheUserId() {
        return theUserId;
    }

    @Override
    public void setTheUserId(String theUserId) {
        this.theUserId = theUserId;
    }

    @Override
    public int getTheGiftCount() {
        return theGiftCount;
    }

    @Override
    public void setTheGiftCount(int theGiftCount) {
        this.theGiftCount = theGiftCount;
    }

    @Override
    public long getTheGiftStay() {
        return theGiftStay;
    }

    @Override
    public void setTheGiftStay(long theGiftStay) {
        this.theGiftStay = theGiftStay;
    }

    @Override
    public int getTheCurrentIndex() {
        return theCurrentIndex;
    }

    @Override
    public void setTheCurrentIndex(int theCurrentIndex) {
        this.theCurrentIndex = theCurrentIndex;
    }

    @Override
    public long getTheLatestRefreshTime() {
        return theLatestRefreshTime;
    }

    @Override
    public void setTheLatestRefreshTime(long theLatestRefreshTime) {
        this.theLatestRefreshTime = theLatestRefreshTime;
    }

    @Override
    public int getTheSendGiftSize() {
        return theSendGiftSize;
    }

    @Override
    public void setTheSendGiftSize(int theSendGiftSize) {
        this.theSendGiftSize = theSendGiftSize;
    }

    @Override
    public int compareTo(GiftIdentify o) {
        // Long.compare avoids the overflow a subtraction of two longs could cause. Earlier refresh
        // times sort first: 100 against 200 gives a negative result. Two gifts with the same time
        // compare as 0 even when their ids differ.
        return Long.compare(getTheLatestRefreshTime(), o.getTheLatestRefreshTime());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Because the class implements Cloneable, Object.clone copies all fields instead of
        // throwing. The two String fields are immutable, so the copy can be changed without
        // affecting the source.
        return super.clone();
    }
}

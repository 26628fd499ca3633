/*
 * Declares a mutable gift record with gift id, user id and count, plus display bookkeeping (stay
 * time, current index, latest refresh time and send size); implementations must also define an
 * ordering through compareTo.
 */
package com.valvarex.pro.like.gift.bean;

public interface GiftIdentify extends Comparable<GiftIdentify> {

    String getTheGiftId();
    String getTheUserId();
    int getTheGiftCount();

    long getTheGiftStay();
    void setTheGiftStay(long theGiftStay);

    // 记录当前的index
    int getTheCurrentIndex();
    void setTheCurrentIndex(int theCurrentIndex);


    long getTheLatestRefreshTime();
    void setTheLatestRefreshTime(long theLatestRefreshTime);


    int getTheSendGiftSize();
    void setTheSendGiftSize(int theSendGiftSize);

    void setTheGiftId(String theGiftId);

    void setTheUserId(String theUserId);

    void setTheGiftCount(int theGiftCount);

}

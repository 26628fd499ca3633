/*
 * Bundles a user id string, a Boolean flag and an Integer count for chat statistics in a
 * serializable bean, and toString prints all three.
 */
package com.valvarex.pro.like.model;

import java.io.Serializable;

public class ChatStatisInfoModel implements Serializable {
    private String userId="";
    /**
     * These wrapper defaults mean a new instance returns false and 0 rather than null. The setters
     * still accept null, and unboxing a null result throws NullPointerException.
     */
    private Boolean isSendContainNumberContent=false;
    private Integer oTherMessageCount=0;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getSendContainNumberContent() {
        return isSendContainNumberContent;
    }

    public void setSendContainNumberContent(Boolean sendContainNumberContent) {
        isSendContainNumberContent = sendContainNumberContent;
    }

    public Integer getoTherMessageCount() {
        return oTherMessageCount;
    }

    public void setoTherMessageCount(Integer oTherMessageCount) {
        this.oTherMessageCount = oTherMessageCount;
    }

    @Override
    public String toString() {
        return "ChatStatisInfoModel{" +
                "userId='" + userId + '\'' +
                ", isSendContainNumberContent=" + isSendContainNumberContent +
                ", oTherMessageCount=" + oTherMessageCount +
                '}';
    }
}

/*
 * Holds two int counts, greetCount and menOnlineCount, each starting at 0 and changed only through
 * its own setter.
 */
package com.valvarex.pro.like.model;

public class UserStatistical {
    private int greetCount;
    private int menOnlineCount;

    public int getGreetCount() {
        return greetCount;
    }

    public void setGreetCount(int greetCount) {
        this.greetCount = greetCount;
    }

    public int getMenOnlineCount() {
        return menOnlineCount;
    }

    public void setMenOnlineCount(int menOnlineCount) {
        this.menOnlineCount = menOnlineCount;
    }
}

/*
 * Holds a single int, weekRangeCash, which stays 0 until setWeekRangeCash is called.
 */
package com.valvarex.pro.like.model;

public class WeekTaskModel {
    private int weekRangeCash;

    public int getWeekRangeCash() {
        return weekRangeCash;
    }

    public void setWeekRangeCash(int weekRangeCash) {
        this.weekRangeCash = weekRangeCash;
    }
}

/*
 * Serializable holder for lucky turntable state: a grade, current and next counts and discounts,
 * nextRechargeTimestamp, currentPayPrice and a show flag, each read and written through a plain
 * getter and setter. Every field is a boxed type, so a value left unset stays null, and unboxing
 * it into a primitive throws NullPointerException.
 */
package com.valvarex.pro.like.model;

import java.io.Serializable;

public class LuckyTurntableModel implements Serializable {

    private Integer grade;
    private Integer currentCount;
    private Double currentDiscount;
    private Integer nextCount;
    private Double nextDiscount;
    private Long nextRechargeTimestamp;
    private Integer currentPayPrice;
    private Boolean isShow;

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public Integer getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(Integer currentCount) {
        this.currentCount = currentCount;
    }

    public Double getCurrentDiscount() {
        return currentDiscount;
    }

    public void setCurrentDiscount(Double currentDiscount) {
        this.currentDiscount = currentDiscount;
    }

    public Integer getNextCount() {
        return nextCount;
    }

    public void setNextCount(Integer nextCount) {
        this.nextCount = nextCount;
    }

    public Double getNextDiscount() {
        return nextDiscount;
    }

    public void setNextDiscount(Double nextDiscount) {
        this.nextDiscount = nextDiscount;
    }

    public Long getNextRechargeTimestamp() {
        return nextRechargeTimestamp;
    }

    public void setNextRechargeTimestamp(Long nextRechargeTimestamp) {
        this.nextRechargeTimestamp = nextRechargeTimestamp;
    }

    public Integer getCurrentPayPrice() {
        return currentPayPrice;
    }

    public void setCurrentPayPrice(Integer currentPayPrice) {
        this.currentPayPrice = currentPayPrice;
    }

    /**
     * The accessors are named getShow and setShow, so under JavaBeans naming the property is show,
     * not isShow, and reflective tools that follow that naming see it as show.
     */
    public Boolean getShow() {
        return isShow;
    }

    public void setShow(Boolean show) {
        isShow = show;
    }
}

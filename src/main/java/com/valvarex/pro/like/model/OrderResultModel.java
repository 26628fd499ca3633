/*
 * Pairs a long balanceCurrency with an orderNo string; the long starts at 0 and the string at null
 * until their setters run.
 */
package com.valvarex.pro.like.model;

public class OrderResultModel {

    private long balanceCurrency;
    private String orderNo;

    public long getBalanceCurrency() {
        return balanceCurrency;
    }

    public void setBalanceCurrency(long balanceCurrency) {
        this.balanceCurrency = balanceCurrency;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}

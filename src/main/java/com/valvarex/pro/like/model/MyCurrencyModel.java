/*
 * Plain holder for alreadyCashCurrency, balanceCashCurrency, freezeCashCurrency,
 * totalCashCurrency, extractCashProportion and yestodayCash. Nothing here computes one figure from
 * another or checks that they agree, so whoever fills the object must keep any relation between
 * the total, balance, frozen and cashed amounts.
 */
package com.valvarex.pro.like.model;

public class MyCurrencyModel {
    private int alreadyCashCurrency;
    private int balanceCashCurrency;
    private float extractCashProportion;
    private int freezeCashCurrency;
    private int totalCashCurrency;
    /**
     * This is the only boxed field, so it stays null until set, while the int and float fields
     * start at 0.
     */
    private Long yestodayCash;

    public int getAlreadyCashCurrency() {
        return alreadyCashCurrency;
    }

    public void setAlreadyCashCurrency(int alreadyCashCurrency) {
        this.alreadyCashCurrency = alreadyCashCurrency;
    }

    public int getBalanceCashCurrency() {
        return balanceCashCurrency;
    }

    public void setBalanceCashCurrency(int balanceCashCurrency) {
        this.balanceCashCurrency = balanceCashCurrency;
    }

    public float getExtractCashProportion() {
        return extractCashProportion;
    }

    public void setExtractCashProportion(float extractCashProportion) {
        this.extractCashProportion = extractCashProportion;
    }

    public int getFreezeCashCurrency() {
        return freezeCashCurrency;
    }

    public void setFreezeCashCurrency(int freezeCashCurrency) {
        this.freezeCashCurrency = freezeCashCurrency;
    }

    public int getTotalCashCurrency() {
        return totalCashCurrency;
    }

    public void setTotalCashCurrency(int totalCashCurrency) {
        this.totalCashCurrency = totalCashCurrency;
    }

    public Long getYestodayCash() {
        return yestodayCash;
    }

    public void setYestodayCash(Long yestodayCash) {
        this.yestodayCash = yestodayCash;
    }
}

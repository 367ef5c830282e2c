/*
 * Holds a date string with buy and sell rates, filled only through setters because there is no
 * explicit constructor. Every field starts null, so the Double getters return null until a value
 * is set.
 */
package com.lanmetec.eurobluehoy.entity;

public class LastPriceValues {
    private String date;
    private Double value_buy;
    private Double value_sell;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Double getValue_buy() {
        return value_buy;
    }

    public void setValue_buy(Double value_buy) {
        this.value_buy = value_buy;
    }

    public Double getValue_sell() {
        return value_sell;
    }

    public void setValue_sell(Double value_sell) {
        this.value_sell = value_sell;
    }
}

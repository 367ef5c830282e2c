/*
 * Couples a source string with one LastPriceValues record, set by the constructor and replaced by
 * the setters with no copying or checks. The held record can still be changed through its own
 * setters.
 */
package com.lanmetec.eurobluehoy.entity;

public class LastPrice {
    private String valueSource;
    private LastPriceValues lastPriceValues;

    public LastPrice(String valueSource, LastPriceValues lastPriceValues) {
        this.valueSource = valueSource;
        this.lastPriceValues = lastPriceValues;
    }

    public String getValueSource() {
        return valueSource;
    }

    public void setValueSource(String valueSource) {
        this.valueSource = valueSource;
    }

    public LastPriceValues getLastPriceValues() {
        return lastPriceValues;
    }

    public void setLastPriceValues(LastPriceValues lastPriceValues) {
        this.lastPriceValues = lastPriceValues;
    }
}

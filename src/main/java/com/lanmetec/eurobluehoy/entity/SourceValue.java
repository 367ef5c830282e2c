package com.lanmetec.eurobluehoy.entity;

/**
 * One dated value of a source's history. The date starts "YYYY-MM-DD".
 */
public class SourceValue {
    private String date;
    private Double value;

    public SourceValue(String date, Double value) {
        this.date = date;
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public Double getValue() {
        return value;
    }
}

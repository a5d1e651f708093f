/*
 * Holds one report row as two strings, its data and its identifier. They are set and read through
 * paired accessors with no checks.
 */
package com.ralbetec.jalnoren.wmrecommend.core.bean;

/**
 * One stored report row.
 */
public class DBReportDataBean {
    private String data;
    private String identifier;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}

/*
 * Pairs a travel request type code with its description, and toString returns the description so
 * that any display of the object shows that text.
 */
package com.minotor.uhcms.model.Travel;

/**
 * Represents the Travel Request Type object
 *
 */
public class TravelRequestType {
    private String trvCode;
    private String trvDesc;

    public String getTrvCode() {
        return trvCode;
    }

    public void setTrvCode(String trvCode) {
        this.trvCode = trvCode;
    }

    public String getTrvDesc() {
        return trvDesc;
    }

    public void setTrvDesc(String trvDesc) {
        this.trvDesc = trvDesc;
    }

    /**
     * Returns null if setTrvDesc was never called.
     */
    @Override
    public String toString() {
        return getTrvDesc();
    }
}

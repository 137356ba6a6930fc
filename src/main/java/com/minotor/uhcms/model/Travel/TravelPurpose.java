/*
 * Holds a purpose's code and description; toString returns the description, so it is null until
 * setPurposeDesc runs, and no getter exposes the description otherwise.
 */
package com.minotor.uhcms.model.Travel;

/**
 * Represents the Travel Purpose object
 *
 */
public class TravelPurpose {
    private String purposeCode;
    private String purposeDesc;

    public String getPurposeCode() {
        return purposeCode;
    }

    public void setPurposeCode(String purposeCode) {
        this.purposeCode = purposeCode;
    }

    public void setPurposeDesc(String purposeDesc) {
        this.purposeDesc = purposeDesc;
    }

    /**
     * Spinners show the description.
     */
    @Override
    public String toString() {
        return purposeDesc;
    }
}

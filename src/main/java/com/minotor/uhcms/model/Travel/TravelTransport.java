package com.minotor.uhcms.model.Travel;

/**
 * Represents the mode of transport of a travel leg
 *
 */
public class TravelTransport {
    private String transCode;
    private String transDesc;

    public String getTransCode() {
        return transCode;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public void setTransDesc(String transDesc) {
        this.transDesc = transDesc;
    }

    /**
     * Spinners show the description.
     */
    @Override
    public String toString() {
        return transDesc;
    }
}

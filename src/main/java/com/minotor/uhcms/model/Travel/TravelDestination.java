/*
 * Holds a city entry of the destination list together with its country's code and description, all
 * plain strings left null until set. isCountry answers false, which is how code working on
 * Destination values tells a city from a TravelDestinationCountry heading, whose isCountry answers
 * true.
 */
package com.minotor.uhcms.model.Travel;

/**
 * A destination (city) within a country
 *
 */
public class TravelDestination implements Destination {
    private String countryCode;
    private String countryDescription;
    /**
     * The three dest fields describe the city itself, apart from the country fields above.
     */
    private String destCode;
    private String destShortDesc;
    private String destDescription;

    @Override
    public boolean isCountry() {
        return false;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryDescription() {
        return countryDescription;
    }

    public void setCountryDescription(String countryDescription) {
        this.countryDescription = countryDescription;
    }

    public String getDestCode() {
        return destCode;
    }

    public void setDestCode(String destCode) {
        this.destCode = destCode;
    }

    public String getDestShortDesc() {
        return destShortDesc;
    }

    public void setDestShortDesc(String destShortDesc) {
        this.destShortDesc = destShortDesc;
    }

    public String getDestDescription() {
        return destDescription;
    }

    public void setDestDescription(String destDescription) {
        this.destDescription = destDescription;
    }
}

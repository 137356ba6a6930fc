package com.minotor.uhcms.model.Travel;

/**
 * A country heading in the destination list; the destinations under it follow it
 *
 */
public class TravelDestinationCountry implements Destination {
    private String countryCode;
    private String countryDescription;

    @Override
    public boolean isCountry() {
        return true;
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
}

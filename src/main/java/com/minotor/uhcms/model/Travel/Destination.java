package com.minotor.uhcms.model.Travel;

/**
 * Interface for travel destinations
 *
 */
public interface Destination {
    /**
     * Lets callers tell a country apart from other kinds of destination.
     */
    boolean isCountry();
}

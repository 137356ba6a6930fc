/*
 * Keeps a passenger as a live JSONObject: the getters read passenger_name and contact from it,
 * giving empty text when absent, and the setters write into the same object, so getJSON returns
 * every change made through them.
 */
package com.minotor.uhcms.model.Travel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An extra passenger of a travel request, backed by its JSON object
 *
 */
public class Passenger {
    private JSONObject json;

    public Passenger() {
        this(new JSONObject());
    }

    public Passenger(JSONObject json) {
        this.json = json;
    }

    public String getPassengerName() {
        return json.optString("passenger_name");
    }

    public void setPassengerName(String passengerName) {
        put("passenger_name", passengerName);
    }

    public String getContact() {
        return json.optString("contact");
    }

    public void setContact(String contact) {
        put("contact", contact);
    }

    public JSONObject getJSON() {
        return json;
    }

    private void put(String key, String value) {
        try {
            // A null value removes the key instead of storing it.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

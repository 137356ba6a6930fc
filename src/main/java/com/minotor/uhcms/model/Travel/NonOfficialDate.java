package com.minotor.uhcms.model.Travel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class encapsulates a travel date and its non-official flag, backed by its JSON object
 *
 */
public class NonOfficialDate {
    private JSONObject json;
    private String sortDate;
    private String nonOfficial;
    private String travelDate;
    private int travelDay;
    private int travelMonth;
    private int travelYear;

    /**
     * Reads the six keys in this order. If one is missing or has the wrong type, the
     * JSONException goes to the caller.
     */
    public NonOfficialDate(JSONObject json) throws JSONException {
        this.json = json;
        sortDate = json.getString("cc_sortdate");
        nonOfficial = json.getString("non_official");
        travelDate = json.getString("travel_date");
        travelDay = json.getInt("travel_day");
        travelMonth = json.getInt("travel_month");
        travelYear = json.getInt("travel_year");
    }

    /**
     * True only when compareTo returns exactly -1. The two values setNonOfficial writes give "" as
     * 0 - 1 = -1 (true) and "Y" as 0 (false).
     */
    public boolean getNonOfficial() {
        return nonOfficial.compareTo("Y") == -1;
    }

    /**
     * Stores the inverted flag and writes it into the same JSON object, so getJSON and toString
     * show the change.
     */
    public void setNonOfficial(boolean isNonOfficial) {
        if (isNonOfficial) {
            nonOfficial = "";
        } else {
            nonOfficial = "Y";
        }
        try {
            json.put("non_official", nonOfficial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text before the first space. A value with no space comes back whole.
     */
    public String getTravelDate() {
        return travelDate.split(" ")[0];
    }

    public JSONObject getJSON() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}

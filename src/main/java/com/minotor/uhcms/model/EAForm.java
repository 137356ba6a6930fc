package com.minotor.uhcms.model;

/**
 * A year for which the employee has a yearly tax statement (EA form).
 */
public class EAForm {
    private int year;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}

package com.minotor.uhcms.Dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.NumberPicker;
import android.widget.TimePicker;

/**
 * A time picker whose minutes go in 5-minute steps. The minute wheel shows 00, 05, ... 55; the
 * listener gets the real hour and minute.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    private final static int TIME_PICKER_INTERVAL = 5;
    private final OnTimeSetListener timeSetListener;
    private TimePicker timePicker;

    /**
     * minute is a real minute; callers round it down to a multiple of 5.
     */
    public CustomTimePickerDialog(Context context, OnTimeSetListener listener,
                                  int hourOfDay, int minute, boolean is24HourView) {
        // The spinner (Holo) picker, whose minute wheel can be given the 5-minute values.
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, null, hourOfDay,
                minute / TIME_PICKER_INTERVAL, is24HourView);
        timeSetListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && timeSetListener != null && timePicker != null) {
            timePicker.clearFocus();
            timeSetListener.onTimeSet(timePicker, timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        timePicker = (TimePicker) findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        NumberPicker minutePicker = (NumberPicker) timePicker.findViewById(
                Resources.getSystem().getIdentifier("minute", "id", "android"));
        String[] minutes = new String[60 / TIME_PICKER_INTERVAL];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = String.format("%02d", i * TIME_PICKER_INTERVAL);
        }
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(minutes.length - 1);
        minutePicker.setDisplayedValues(minutes);
    }
}

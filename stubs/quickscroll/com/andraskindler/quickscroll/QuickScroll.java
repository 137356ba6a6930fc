/*
 * Stand-in for the view com.andraskindler.quickscroll.QuickScroll of the QuickScroll library,
 * which no package registry serves. Written from this app's callers (AllParticipantFragment,
 * ParticipantAdapter), with only the members they use: a letter bar beside a list.
 */
package com.andraskindler.quickscroll;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A bar that stands for the letters A to Z from top to bottom. Touching or dragging on it picks
 * the letter at that height and moves the list to the first row whose section, as the adapter
 * names it, starts at or after that letter; a popup in the middle of the list shows that section
 * until the finger lifts.
 */
public class QuickScroll extends View {

    public static final int BLUE_LIGHT = 0xFF33B5E5;

    private static final int TOUCHED_BACKGROUND = 0x4033B5E5;

    private ListView listView;
    private Scrollable scrollable;
    private final TextView popup;

    public QuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new TextView(context);
        popup.setGravity(Gravity.CENTER);
        popup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        popup.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds the bar to the list and the adapter that names its sections. The popup is added to
     * the list's parent, which must be a RelativeLayout. Only the popup kind with no handle is
     * made, whatever type and style say.
     */
    public void init(int type, ListView list, Scrollable scrollable, int style) {
        this.listView = list;
        this.scrollable = scrollable;
        if (popup.getParent() == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((ViewGroup) list.getParent()).addView(popup, lp);
        }
    }

    /** Gives the popup a fixed width of this many ems. */
    public void setFixedSize(int ems) {
        popup.setEms(ems);
    }

    /** Colours the popup: fill, border (width in dp), text, and corner radius in dp. */
    public void setPopupColor(int background, int border, int borderDp, int textColor, float cornerDp) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(background);
        shape.setStroke((int) (borderDp * density), border);
        shape.setCornerRadius(cornerDp * density);
        popup.setBackground(shape);
        popup.setTextColor(textColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listView == null || listView.getAdapter() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(TOUCHED_BACKGROUND);
                moveTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(0);
                popup.setVisibility(View.INVISIBLE);
                return true;
            default:
                return false;
        }
    }

    private void moveTo(float y) {
        int count = listView.getAdapter().getCount();
        if (count == 0 || getHeight() == 0) {
            return;
        }
        float fraction = Math.max(0f, Math.min(y / getHeight(), 0.999f));
        char letter = (char) ('A' + (int) (fraction * 26));

        // Past the last section the list goes to its last row.
        int position = count - 1;
        for (int i = 0; i < count; i++) {
            String indicator = scrollable.getIndicatorForPosition(i, 0);
            if (indicator.length() > 0 && Character.toUpperCase(indicator.charAt(0)) >= letter) {
                position = i;
                break;
            }
        }

        listView.setSelection(Math.min(scrollable.getScrollPosition(position, 0), count - 1));
        popup.setText(scrollable.getIndicatorForPosition(position, 0));
        popup.setVisibility(View.VISIBLE);
    }
}

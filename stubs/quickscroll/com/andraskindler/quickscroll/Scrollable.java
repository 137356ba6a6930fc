/*
 * Stand-in for the interface com.andraskindler.quickscroll.Scrollable of the QuickScroll library,
 * which no package registry serves. Written from this app's callers, with only what they use.
 */
package com.andraskindler.quickscroll;

/**
 * An adapter that names the section of each row, for QuickScroll. The stand-in's lists are flat,
 * so QuickScroll always passes group 0.
 */
public interface Scrollable {

    /** The text shown in the popup while the list is at this row, e.g. its first letter. */
    String getIndicatorForPosition(int childposition, int groupposition);

    /** The list position to move to for this row. */
    int getScrollPosition(int childposition, int groupposition);
}

package com.minotor.uhcms.Extended;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged into a new order while sorting is enabled. The move is
 * made in the adapter's own list, so the caller reads the new order from that list. While sorting,
 * touches only drag: no click, long press or scroll reaches the rows.
 */
public class DynamicListView extends ListView {

    /**
     * An adapter that can move one of its rows to another position in its list.
     */
    public interface SortableAdapter {
        void moveItem(int from, int to);
    }

    private boolean sortEnabled;
    private int dragPosition = INVALID_POSITION;

    public DynamicListView(Context context) {
        super(context);
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableSort(boolean enable) {
        sortEnabled = enable;
        dragPosition = INVALID_POSITION;
        clearChoices();
        invalidateViews();
    }

    /**
     * A long press on a row goes to the listener, except while sorting.
     */
    public void setRemoveListener(final AdapterView.OnItemLongClickListener listener) {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return !sortEnabled && listener.onItemLongClick(parent, view, position, id);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return sortEnabled || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!sortEnabled) {
            return super.onTouchEvent(ev);
        }
        int position = pointToPosition(getWidth() / 2, (int) ev.getY());

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The row under the finger is picked up and shown as the checked row.
                dragPosition = position;
                if (position != INVALID_POSITION) {
                    setItemChecked(position, true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION && position != INVALID_POSITION
                        && position != dragPosition) {
                    ((SortableAdapter) getAdapter()).moveItem(dragPosition, position);
                    dragPosition = position;
                    setItemChecked(position, true);
                }
                // Near the top or bottom edge the list scrolls so rows off screen can be reached.
                int edge = getHeight() / 8;
                if (ev.getY() < edge) {
                    smoothScrollBy(-edge, 0);
                } else if (ev.getY() > getHeight() - edge) {
                    smoothScrollBy(edge, 0);
                }
                break;
            default:
                dragPosition = INVALID_POSITION;
                clearChoices();
                invalidateViews();
                break;
        }
        return true;
    }
}

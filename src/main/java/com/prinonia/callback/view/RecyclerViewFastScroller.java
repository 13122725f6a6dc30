/*
 * LinearLayout that inflates a bubble and a handle into itself and ties the handle to a
 * RecyclerView's scroll. The scroll listener moves the handle to the list's scroll fraction unless
 * a drag is active. Touches at or right of the handle mark it selected, show the bubble, move it
 * under the finger and scroll the list to the matching item. setViews must run before any touch,
 * and setRecyclerView before a drag, since those paths read bubble, handle and recyclerView.
 */
package com.prinonia.callback.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A handle beside a RecyclerView: it follows the list's scroll, and dragging it scrolls the list to
 * the matching position while the bubble shows.
 */
public class RecyclerViewFastScroller extends LinearLayout {
    private View bubble;
    private View handle;
    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView list, int dx, int dy) {
            // While the handle is dragged, the finger places it.
            if (handle == null || handle.isSelected()) {
                return;
            }
            // Fraction of the scrollable distance already scrolled: offset 500 with range 2000 and
            // extent 1000 gives 0.5; content that fits gives range 0 and the fraction 0 instead of
            // a division by zero.
            int range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent();
            float proportion = range > 0 ? (float) list.computeVerticalScrollOffset() / range : 0f;
            setPosition(proportion * getHeight());
        }
    };

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setViews(int layoutId, int bubbleId, int handleId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        bubble = findViewById(bubbleId);
        handle = findViewById(handleId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch beside the handle is left to the list.
                if (event.getX() < handle.getX()) {
                    // Returning false on ACTION_DOWN means the rest of this gesture is not
                    // delivered here.
                    return false;
                }
                // Falls through: the drag starts where the finger is.
            case MotionEvent.ACTION_MOVE:
                // The selected flag marks an active drag, which the scroll listener checks before
                // moving the handle.
                handle.setSelected(true);
                bubble.setVisibility(VISIBLE);
                setPosition(event.getY());
                scrollListTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                bubble.setVisibility(INVISIBLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setPosition(float y) {
        float proportion = y / getHeight();
        // Maps y over the track left free below the handle and keeps the handle inside it: height
        // 1000, handle 100 and y 500 give 450.
        float handleY = clamp(proportion * (getHeight() - handle.getHeight()), 0, getHeight() - handle.getHeight());
        handle.setY(handleY);
        bubble.setY(clamp(handleY, 0, getHeight() - bubble.getHeight()));
    }

    private void scrollListTo(float y) {
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount == 0) {
            return;
        }
        float proportion = clamp(y / getHeight(), 0, 1);
        // Scales the fraction to an item index and caps it at the last item: 40 items with y at
        // the bottom gives 40, capped to 39.
        recyclerView.scrollToPosition((int) clamp(proportion * itemCount, 0, itemCount - 1));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}

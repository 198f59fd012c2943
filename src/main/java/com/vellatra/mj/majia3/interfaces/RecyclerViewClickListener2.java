/*
 * Turns touches on a RecyclerView into item click and long-click callbacks by feeding every
 * intercepted event into a GestureDetector. On a single tap-up or a long press, it finds the child
 * under the touch point and reports that child and its adapter position to the
 * OnItemClickListener. Touches outside any child are ignored. It never intercepts, so scrolling
 * and the child views still receive the events.
 */
package com.vellatra.mj.majia3.interfaces;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 的条目点击和长按
 */
public class RecyclerViewClickListener2 implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;

    public RecyclerViewClickListener2(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
                // Marks the tap as handled for the detector only; the RecyclerView is unaffected
                // because interception returns false.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false leaves the gesture with the RecyclerView, so this listener's
        // onTouchEvent is not called for it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

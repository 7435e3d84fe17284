/*
 * Turns touches on a RecyclerView into item-click callbacks. A GestureDetector recognizes single
 * taps, and onInterceptTouchEvent reports the tapped child view and its adapter position to the
 * listener while leaving the event to the list.
 */
package insta.ntpock.etmoney.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTapListener implements RecyclerView.OnItemTouchListener {


    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    GestureDetector gestureDetector;
    private OnItemClickListener listener;

    public RecyclerTapListener(Context context, OnItemClickListener listener) {
        this.listener = listener;

        // Returning true from onSingleTapUp makes gestureDetector.onTouchEvent return true on the
        // lifting event of a tap, so that is when a click is reported.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // single tap
                return true;
            }
        });
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // Short-circuit evaluation means the detector is only fed events that land on a child
        // while a listener is set.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) when the child's
            // position is not known, so listeners may receive -1.
            listener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Never consume the event; taps are only reported to the listener
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

}

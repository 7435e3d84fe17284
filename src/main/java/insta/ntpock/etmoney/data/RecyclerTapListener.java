package insta.ntpock.etmoney.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTapListener implements RecyclerView.m {


    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    GestureDetector gestureDetector;
    private OnItemClickListener listener;

    public RecyclerTapListener(Context context, OnItemClickListener listener) {
        this.listener = listener;

        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // single tap
                return true;
            }
        });
    }

    @Override
    public void a(boolean disallowIntercept) {
    }

    @Override
    public boolean a(RecyclerView view, MotionEvent e) {
        android.view.View childView = view.a(e.getX(), e.getY());
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, view.f(childView));
        }
        // Never consume the event; taps are only reported to the listener
        return false;
    }

    @Override
    public void b(RecyclerView view, MotionEvent e) {
    }

}

/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks through a
 * GestureDetector. onInterceptTouchEvent feeds touches to the detector and reports a click when it
 * recognises a single tap, while long presses are reported from the detector's own callback.
 * Intercept always returns false, so scrolling and child touch handling continue normally.
 */
package app.core.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchHandler implements RecyclerView.OnItemTouchListener {

    public OnItemClickListener listener;
    public GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public RecyclerTouchHandler(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        this.listener = listener;

        // The anonymous listener captures the constructor argument, not the field, so reassigning
        // the listener field later changes clicks but not long presses.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (childView != null && listener != null) {
                    // The position may be RecyclerView.NO_POSITION when the view's adapter
                    // position is not known.
                    listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // Because && short-circuits, the detector only sees events that land on a child while a
        // listener is set; onSingleTapUp returning true is what makes a tap's up event report a
        // click.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        return false;
    }

    /**
     * RecyclerView calls this only after intercept returns true, which never happens here.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}

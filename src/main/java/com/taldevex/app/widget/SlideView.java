/*
 * A horizontal row that can be dragged left to show its holder view beside the content.
 * onInterceptTouchEvent takes the gesture from the children once the finger moves sideways past
 * the touch slop. onTouchEvent then follows the finger, clamped between closed and fully open, and
 * on release settles to whichever end is nearer, animating through the Scroller and computeScroll.
 * Listeners hear when a slide starts and whether it ended open or closed.
 */
package com.taldevex.app.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.taldevex.app.R;

/**
 * A list row that slides left under a horizontal swipe to show its "holder" (the delete button
 * beside the content). Layout slide_view_merge: view_content (the row, full width) and holder.
 */
public class SlideView extends LinearLayout {
    /**
     * Statuses passed to OnSlideListener: dragging started, ended closed, or ended open.
     */
    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    private final LinearLayout viewContent;
    private final View holder;
    private final Scroller scroller;
    private final int touchSlop;
    private OnSlideListener onSlideListener;
    /**
     * downX and downY mark where the gesture began; lastX is the x of the previous move, used to
     * scroll by each step's difference.
     */
    private float downX, downY, lastX;

    public SlideView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.slide_view_merge, this);
        viewContent = (LinearLayout) findViewById(R.id.view_content);
        holder = findViewById(R.id.holder);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view) {
        viewContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    /** Slides the row back so the holder is hidden. */
    public void shrink() {
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                if (!scroller.isFinished()) {
                    // A new touch stops any settling animation, so dragging continues from where
                    // the row is now.
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                // Taken only when the horizontal distance passes the slop and exceeds the vertical
                // distance; with slop 8, dx 20 and dy 5 the row takes the gesture.
                if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    // Stops the parent list from taking the gesture back to scroll vertically.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    notifySlide(SLIDE_STATUS_START_SCROLL);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX; with a 200 px holder, scrollX 150 and an
                // 80 px move left, the target of 230 is clamped to 200.
                int target = getScrollX() + (int) (lastX - event.getX());
                scrollTo(Math.max(0, Math.min(target, holder.getWidth())), 0);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The row opens when dragged past half the holder width, otherwise it closes.
                boolean open = getScrollX() > holder.getWidth() / 2;
                smoothScrollTo(open ? holder.getWidth() : 0);
                notifySlide(open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void notifySlide(int status) {
        if (onSlideListener != null) {
            onSlideListener.onSlide(this, status);
        }
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        // The animation takes 3 ms per pixel, so closing a 200 px holder takes 600 ms.
        scroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called for each frame while the Scroller runs, moving the row a step further until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}

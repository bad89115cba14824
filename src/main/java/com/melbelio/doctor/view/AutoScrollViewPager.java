/*
 * A ViewPager that moves to the next page every interval milliseconds after startAutoScroll,
 * wrapping from the last page to page 0. When stopScrollWhenTouch is set, a touch-down pauses
 * running auto scroll and lift or cancel restarts it. Through reflection, the pager's internal
 * Scroller is swapped for one that multiplies scroll durations by a factor, so automatic page
 * changes can be slowed. Horizontal drags can also stop an outer container from intercepting.
 */
package com.melbelio.doctor.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动翻页的ViewPager：每隔 interval 毫秒翻到下一页，按住时停下
 */
public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler();
    /**
     * Reposts itself after each page change, so one posted instance keeps the loop going until it
     * is removed.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };
    private long interval = 3000;
    private boolean autoScroll;
    private boolean stopScrollWhenTouch = true;
    /**
     * Records that a touch, not a caller, paused scrolling, so only that pause is resumed on lift.
     */
    private boolean stoppedByTouch;
    private boolean borderAnimation = true;
    private double scrollDurationFactor = 1;
    private FactorScroller scroller;
    private ViewGroup nestedParent;
    private float downX, downY;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If the field can't be found or set, scroller stays null and page changes keep the
        // pager's default speed.
        try {
            // 自动翻页时按 scrollDurationFactor 放慢滑动
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new FactorScroller(context);
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first stops repeated calls from queueing two loops.
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(next);
    }

    private void scrollOnce() {
        // With no adapter or a single page nothing moves, but the runnable still reschedules
        // itself.
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            return;
        }
        int item = getCurrentItem() + 1;
        if (scroller != null) {
            // The factor is in effect only while this call starts its scroll and is reset to 1
            // after it, so user swipes keep normal speed; factor 2 turns a 300 ms scroll into 600
            // ms.
            scroller.factor = scrollDurationFactor;
        }
        if (item >= getAdapter().getCount()) {
            // Past the last page it jumps back to page 0, animated only if borderAnimation is
            // true.
            setCurrentItem(0, borderAnimation);
        } else {
            setCurrentItem(item, true);
        }
        if (scroller != null) {
            scroller.factor = 1;
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    public void setScrollDurationFactor(double scrollDurationFactor) {
        this.scrollDurationFactor = scrollDurationFactor;
    }

    /**
     * 外层可上下滑动的容器：横向滑动时不让它拦截
     */
    public void setNestedpParent(ViewGroup nestedParent) {
        this.nestedParent = nestedParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                if (stopScrollWhenTouch && autoScroll) {
                    stoppedByTouch = true;
                    stopAutoScroll();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move counts as horizontal when its x distance from the down point is larger
                // than its y distance.
                if (nestedParent != null && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    nestedParent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (stoppedByTouch) {
                    stoppedByTouch = false;
                    startAutoScroll();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private static class FactorScroller extends Scroller {
        double factor = 1;

        FactorScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Scales every scroll this pager starts by the factor set at that moment.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}

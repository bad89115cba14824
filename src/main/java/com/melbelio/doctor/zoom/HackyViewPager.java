/*
 * ViewPager for pages of zoomable images whose intercept step catches the IllegalArgumentException
 * from multi-finger touches and returns false, so the pager does not take the gesture and the
 * child keeps it.
 */
package com.melbelio.doctor.zoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放缩放图片的ViewPager：双指缩放时ViewPager可能因手指索引抛出IllegalArgumentException，此处忽略
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}

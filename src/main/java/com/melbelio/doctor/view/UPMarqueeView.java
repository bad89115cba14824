/*
 * ViewFlipper that rolls rows upward: every 3000 ms the next row slides in from below while the
 * current one slides out above, each slide taking 500 ms.
 */
package com.melbelio.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 向上滚动的跑马灯：每隔3秒换下一行
 */
public class UPMarqueeView extends ViewFlipper {

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * The Y values are fractions of the view's own height, so 1f to 0f enters from one full height
     * below and 0f to -1f leaves one full height above, while X stays at 0.
     */
    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /**
     * 换成这些行，多于一行时开始滚动
     */
    public void setViews(List<View> views) {
        // Stopping and removing first makes a second call replace the rows rather than add to
        // them. A list with one row or none is shown without flipping.
        stopFlipping();
        removeAllViews();
        for (View view : views) {
            addView(view);
        }
        if (views.size() > 1) {
            startFlipping();
        }
    }
}

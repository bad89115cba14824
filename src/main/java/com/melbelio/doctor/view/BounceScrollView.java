/*
 * A ScrollView whose content follows the finger at half speed when dragged past the top or bottom,
 * then animates back over 200 ms on release. The pull moves the first child with a translation
 * rather than by scrolling, and the platform's overscroll effect is turned off.
 */
package com.melbelio.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可回弹的ScrollView：滚到顶部或底部后继续拖动，内容随手指移动一半的距离，松手后弹回
 */
public class BounceScrollView extends ScrollView {
    private float mLastY;
    private boolean mDragging;

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                boolean atTop = !canScrollVertically(-1);
                boolean atBottom = !canScrollVertically(1);
                // Half the finger movement is added: dragging 40 px down at the top shifts the
                // content 20 px.
                float translation = content.getTranslationY() + dy / 2;
                if (mDragging || (atTop && dy > 0) || (atBottom && dy < 0)) {
                    // Dragging stays on only while the offset points away from the edge; moving
                    // back past zero ends it and resets the offset to 0, so normal scrolling takes
                    // over.
                    mDragging = atTop && translation > 0 || atBottom && translation < 0;
                    content.setTranslationY(mDragging ? translation : 0);
                    if (mDragging) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    content.animate().translationY(0).setDuration(200).start();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}

/*
 * A vertical LinearLayout that puts a header and a footer text view, both at zero height, around
 * the one content view from its layout. When the content is at its top and the user drags down, or
 * at its bottom and drags up, the gesture is intercepted and that text view grows by half the drag
 * distance. Releasing past the refresh height keeps it at that height and calls the header or
 * footer listener. The owner must then call the matching complete method, which collapses the view
 * and clears the refreshing flag that blocks new pulls.
 */
package com.melbelio.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器：布局中包住一个列表或ScrollView
 */
public class PullToRefreshView extends LinearLayout {
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mTouchSlop;
    /**
     * 60 dp in pixels; a pull is ready once half the drag reaches it, so the finger must travel
     * 120 dp.
     */
    private final int mRefreshHeight;
    private View mContentView;
    private CharSequence mLastUpdated = "";
    private int mPullState = PULL_NONE;
    private float mDownY;
    private boolean mHeaderEnabled = true;
    private boolean mFooterEnabled = true;
    private boolean mRefreshing;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;
    private OnTouchDownListener mOnTouchDownListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderView = newStateView(context);
        mFooterView = newStateView(context);
    }

    private TextView newStateView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xff999999);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return textView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the header is added, so it is the first inflated child.
        mContentView = getChildAt(0);
        addView(mHeaderView, 0);
        addView(mFooterView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getRawY();
            // Notified on each touch-down that passes through here, whether or not it becomes a
            // pull.
            if (mOnTouchDownListener != null) {
                mOnTouchDownListener.onTouch();
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing) {
            float dy = e.getRawY() - mDownY;
            // A down pull needs movement beyond the touch slop, the header enabled and the content
            // at its top; an up pull mirrors this at the bottom.
            if (dy > mTouchSlop && mHeaderEnabled && isContentAtTop()) {
                mPullState = PULL_DOWN;
            } else if (dy < -mTouchSlop && mFooterEnabled && isContentAtBottom()) {
                mPullState = PULL_UP;
            }
            // Returning true hands the rest of the gesture to onTouchEvent; mPullState then stays
            // set until release.
            return mPullState != PULL_NONE;
        }
        // False on down and while refreshing, so children receive those events.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mPullState == PULL_NONE) {
            return super.onTouchEvent(e);
        }
        // The integer drag distance is halved: a 300 px drag gives 150, which at density 2 reaches
        // the 120 px refresh height.
        int distance = (int) Math.abs(e.getRawY() - mDownY) / 2;
        boolean ready = distance >= mRefreshHeight;
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mPullState == PULL_DOWN) {
                    showState(mHeaderView, distance, (ready ? "松开刷新" : "下拉刷新") + "\n" + mLastUpdated);
                } else {
                    showState(mFooterView, distance, ready ? "松开加载更多" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A refresh starts only when ready and a listener is set for that direction; any
                // other release collapses both views.
                if (ready && mPullState == PULL_DOWN && mOnHeaderRefreshListener != null) {
                    mRefreshing = true;
                    showState(mHeaderView, mRefreshHeight, "正在刷新…");
                    mOnHeaderRefreshListener.onHeaderRefresh(this);
                } else if (ready && mPullState == PULL_UP && mOnFooterRefreshListener != null) {
                    mRefreshing = true;
                    showState(mFooterView, mRefreshHeight, "正在加载…");
                    mOnFooterRefreshListener.onFooterRefresh(this);
                } else {
                    showState(mHeaderView, 0, "");
                    showState(mFooterView, 0, "");
                }
                // Reset on every release, so the next pull must be detected by intercept again.
                mPullState = PULL_NONE;
                break;
            default:
                break;
        }
        return true;
    }

    private void showState(TextView stateView, int height, CharSequence text) {
        stateView.setText(text);
        stateView.getLayoutParams().height = height;
        stateView.requestLayout();
    }

    private boolean isContentAtTop() {
        if (mContentView instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) mContentView;
            // A list is at its top when it has no children, or when item 0 is shown with its top
            // at or below the top padding.
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        // Other content is at its top when its scroll offset is 0 or less; with no content it
        // always counts as at the top.
        return mContentView == null || mContentView.getScrollY() <= 0;
    }

    private boolean isContentAtBottom() {
        if (mContentView instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) mContentView;
            int count = list.getChildCount();
            // A list is at its bottom when it has no children, or when the last item is shown with
            // its bottom inside the bottom padding.
            return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                    && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
        }
        if (mContentView == null) {
            return true;
        }
        // The first child's bottom is compared with the bottom of the scrolled viewport: a child
        // 2000 px tall, scrollY 1400 and height 600 give 2000 ≤ 2000, so it is at the bottom.
        View child = mContentView instanceof android.view.ViewGroup && ((android.view.ViewGroup) mContentView).getChildCount() > 0
                ? ((android.view.ViewGroup) mContentView).getChildAt(0) : mContentView;
        return child.getBottom() <= mContentView.getScrollY() + mContentView.getHeight();
    }

    /**
     * Until this is called after a header refresh, intercept ignores moves and no new pull can
     * start.
     */
    public void onHeaderRefreshComplete() {
        mRefreshing = false;
        showState(mHeaderView, 0, "");
    }

    public void onFooterRefreshComplete() {
        mRefreshing = false;
        showState(mFooterView, 0, "");
    }

    public void setLastUpdated(CharSequence lastUpdated) {
        mLastUpdated = lastUpdated;
    }

    public void setHeaderRefreshUsable() {
        mHeaderEnabled = true;
    }

    public void setHeaderRefreshDissable() {
        mHeaderEnabled = false;
    }

    public void setFooterRefreshUsable() {
        mFooterEnabled = true;
    }

    public void setFooterRefreshDisable() {
        mFooterEnabled = false;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    public void setOnTouchDownListener(OnTouchDownListener listener) {
        mOnTouchDownListener = listener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public interface OnTouchDownListener {
        void onTouch();
    }
}

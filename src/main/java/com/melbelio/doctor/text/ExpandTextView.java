/*
 * A TextView that listens to its own clicks and toggles between a collapsed line limit and
 * unlimited lines on each tap.
 */
package com.melbelio.doctor.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文字：收起时只显示最少行数，点击展开或收起
 */
public class ExpandTextView extends TextView implements View.OnClickListener {
    /**
     * Until setMinVisibleLines is called the collapsed limit is unlimited, so taps change nothing
     * visible.
     */
    private int minVisibleLines = Integer.MAX_VALUE;
    private boolean expanded;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting another click listener from outside replaces this one and stops the toggling.
        setOnClickListener(this);
    }

    public void setMinVisibleLines(int lines) {
        minVisibleLines = lines;
        // The new limit takes effect at once only while collapsed; when expanded it is kept for
        // the next collapse.
        setMaxLines(expanded ? Integer.MAX_VALUE : lines);
    }

    public void setContent(String content) {
        // The expanded state is kept, so new text does not collapse the view.
        setText(content);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : minVisibleLines);
    }
}

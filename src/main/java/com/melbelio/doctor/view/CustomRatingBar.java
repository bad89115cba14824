/*
 * A RatingBar with score-named accessors that forward to the rating, and a score callback that
 * reports every rating change, whether set in code or by the user.
 */
package com.melbelio.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 评分星级
 */
public class CustomRatingBar extends RatingBar {

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(float score) {
        setRating(score);
    }

    public float getScore() {
        return getRating();
    }

    /**
     * Replaces any earlier rating listener, since a RatingBar holds only one.
     */
    public void setOnScoreChanged(final IRatingBarCallbacks callbacks) {
        setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                callbacks.scoreChanged(rating);
            }
        });
    }

    public interface IRatingBarCallbacks {
        void scoreChanged(float score);
    }
}

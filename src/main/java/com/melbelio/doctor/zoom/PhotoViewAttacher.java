/*
 * Makes an ImageView zoomable by setting itself as the view's touch listener and feeding every
 * event to a scale detector and a gesture detector. Both pinch and double tap go through zoom,
 * which clamps the scale to the range 1 to 3. It then applies the scale with the view's pivot and
 * scaleX/scaleY, not with the image matrix. A confirmed single tap reports its position as
 * fractions of the view's width and height to the optional listener.
 */
package com.melbelio.doctor.zoom;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给ImageView加上缩放：双指缩放（1到3倍），双击在1倍和2倍之间切换，单击报告点击位置（占宽高的比例）
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MAX_SCALE = 3f;
    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(final ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    // For example, a tap at (540, 960) on a 1080 by 1920 view reports (0.5, 0.5).
                    photoTapListener.onPhotoTap(imageView, e.getX() / imageView.getWidth(), e.getY() / imageView.getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1 goes back to 1. Otherwise the image zooms to 2 around the
                // tapped point.
                zoom(imageView.getScaleX() > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the last scale event, so multiplying by the
                // current scaleX builds up the total zoom. For example, 1.5 times 1.4 gives 2.1.
                zoom(imageView.getScaleX() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    private void zoom(float scale, float focusX, float focusY) {
        // For example, 4.2 becomes 3 and 0.8 becomes 1, so pinching can never shrink the image
        // below its laid-out size.
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        imageView.setPivotX(focusX);
        imageView.setPivotY(focusY);
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true claims the whole gesture so both detectors get the follow-up events. It
        // also means the view's own onTouchEvent, and with it any click listener, is not run.
        return true;
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}

/*
 * Pans and zooms its children by setting the same scale and translation on each of them, leaving
 * their layout as it is. Pinches feed a ScaleGestureDetector that multiplies scale and clamps it
 * between 1 and MAX_SCALE. Single-finger moves outside a pinch add the finger's movement to the
 * offsets. lastX and lastY carry the previous finger position from one event to the next.
 */
package com.valvilia.choochoocoloringbookpages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Holds the drawing. Touches that no child takes pinch-zoom it (1x to 4x) and drag it.
 */
public class ZoomLayout extends FrameLayout {
    private static final float MAX_SCALE = 4f;
    private float scale = 1f, offsetX, offsetY, lastX, lastY;
    private final ScaleGestureDetector scaleDetector;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale 3.5 and a factor of 1.5 give 5.25, which is clamped to 4.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                apply();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            // The deltas are in this layout's pixels, so the drawing moves as far as the finger at
            // any zoom.
            offsetX += event.getX() - lastX;
            offsetY += event.getY() - lastY;
            apply();
        }
        // after a pinch, follow the finger that stays down
        int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        // On ACTION_DOWN this reads pointer 0, which sets the starting point of a drag.
        lastX = event.getX(index);
        lastY = event.getY(index);
        // Returning true takes every gesture that reaches here, including its first down.
        return true;
    }

    /** Back to scale 1 with no offset. */
    public void resetZoom() {
        scale = 1f;
        offsetX = 0;
        offsetY = 0;
        apply();
    }

    /**
     * Scaling uses each child's own pivot, by default its centre.
     */
    private void apply() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setScaleX(scale);
            getChildAt(i).setScaleY(scale);
            getChildAt(i).setTranslationX(offsetX);
            getChildAt(i).setTranslationY(offsetY);
        }
    }
}

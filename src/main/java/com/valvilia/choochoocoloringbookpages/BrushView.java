/*
 * Draws a brush preview: first the whole view filled with squareColor when it isn't zero, then a
 * filled circle of radius pixels centred in the view. Each setter stores its value and
 * invalidates, so the preview redraws after any change.
 */
package com.valvilia.choochoocoloringbookpages;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the brush: a filled circle of its radius in its colour, over a square of
 * squareColor (0: none).
 */
public class BrushView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;
    private int squareColor;

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setSquareColor(int squareColor) {
        this.squareColor = squareColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (squareColor != 0) {
            canvas.drawColor(squareColor);
        }
        // Width and height are halved as floats so an odd size centres exactly: 51 px gives 25.5.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}

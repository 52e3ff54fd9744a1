/*
 * Records finger strokes as Paths and redraws all of them in onDraw. Each touch-down starts a
 * Stroke with a copy of the current paint, and the later move and up points extend the newest
 * stroke. undo and redo move strokes between the drawn list and the undone stack. Starting a
 * stroke empties the undone stack, so redo only brings back strokes undone since the last drawing.
 */
package app.styles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer that finger strokes paint on, each with the paint given at its start.
 * Strokes can be undone and redone. While disabled it takes no touch.
 */
public class DrawingCanvas extends View {
    /**
     * Held by reference: changes the caller makes to this Paint show in the next stroke started,
     * though not in earlier ones.
     */
    private Paint paint = new Paint();
    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            // a copy, so later colour or size changes leave this stroke as it is
            this.paint = new Paint(paint);
        }
    }

    public DrawingCanvas(Context context) {
        super(context);
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            Stroke stroke = new Stroke(paint);
            stroke.path.moveTo(x, y);
            strokes.add(stroke);
            undone.clear();
        } else if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) && !strokes.isEmpty()) {
            strokes.get(strokes.size() - 1).path.lineTo(x, y);
        }
        invalidate();
        // Returning true, even for moves that add nothing, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    public void clear() {
        strokes.clear();
        undone.clear();
        invalidate();
    }
}

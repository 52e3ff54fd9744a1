/*
 * A horizontal AdapterView that, on every layout, drops all its children and asks the adapter for
 * a fresh view for each position. It lays them side by side from x = 0 at the view's full height.
 * The total width goes into contentWidth, which the overridden scrollTo uses to clamp scrolling,
 * and a GestureDetector turns drags into scrollBy calls and taps into performItemClick. Adapter
 * changes only request a new layout, so every change rebuilds all items. Selection is not tracked.
 */
package com.valvilia.choochoocoloringbookpages;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows its adapter's items in one row, as tall as the view, that scrolls sideways. A tap on an
 * item calls the OnItemClickListener with its position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private int contentWidth;
    private final GestureDetector gestures;

    /**
     * Any data change requests a new layout, which rebuilds every child.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // onTouchEvent returns this value for ACTION_DOWN, and true keeps the scroll and
                // tap events of the gesture coming to this view.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the distance since the last scroll event, positive when the finger moves
                // left, so the row follows the finger. scrollBy ends in the clamped scrollTo.
                scrollBy((int) dx, 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the tap to content coordinates: with the row scrolled 100 px, a tap at
                // x 20 lands at 120.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index equals the adapter position because onLayout adds one
                        // child per position, in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its changes from triggering layouts here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The adapter must not be null, or this call throws.
        adapter.registerDataSetObserver(observer);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children are removed and made again on every layout pass, and getView gets null as
        // convertView, so no view is reused.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // The default when the adapter gives no params: natural width, full height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // The parent's width is UNSPECIFIED, so an exact params.width (such as ColorAdapter's
            // 48 dp) is used as given and WRAP_CONTENT lets the child pick its width. The height
            // is forced to the row's.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        contentWidth = x;
        // Clamps the current offset again in case the content shrank or the view grew.
        scrollTo(getScrollX(), 0);
        invalidate();
    }

    /**
     * With 600 px of content in a 400 px view, the offset stays within 0 to 200. When the row is
     * narrower than the view, the upper bound is negative and max pins the offset at 0.
     */
    @Override
    public void scrollTo(int x, int y) {
        // keep the row inside the view
        super.scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, and its answer decides whether this view keeps
        // the gesture.
        return gestures.onTouchEvent(event);
    }
}

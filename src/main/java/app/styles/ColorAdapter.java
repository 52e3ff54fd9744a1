/*
 * Shows the DrawingUtils palette as a row of swatches. The count and items come straight from
 * DrawingUtils, and each view is a plain View whose background is a GradientDrawable built on
 * every call. setSelectedPosition only stores the index, so the frame moves only once the list
 * asks for its views again.
 */
package app.styles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * The colour strip: one swatch per palette colour of DrawingUtils, the selected one framed.
 */
public class ColorAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts at 0 until set. An index outside the palette frames no swatch.
     */
    private int selectedPosition;

    public ColorAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return DrawingUtils.COLORS.length;
    }

    @Override
    public Object getItem(int position) {
        return DrawingUtils.getColor(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float density = context.getResources().getDisplayMetrics().density;
        boolean selected = position == selectedPosition;
        GradientDrawable swatch = new GradientDrawable();
        swatch.setColor(DrawingUtils.getColor(position));
        // The frame width is in dp: at density 2 the selected swatch gets an 8 px dark grey stroke
        // and the others a 2 px light grey one.
        swatch.setStroke((int) ((selected ? 4 : 1) * density), selected ? Color.DKGRAY : Color.LTGRAY);
        // A recycled view is reused, but it still gets new layout params and a new drawable on
        // each call.
        View view = convertView != null ? convertView : new View(context);
        // The swatch is 48 dp wide and as tall as the row. HorizontalListView keeps params that a
        // child already has.
        view.setLayoutParams(new AbsListView.LayoutParams((int) (48 * density), ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackground(swatch);
        view.setSelected(selected);
        return view;
    }
}

/*
 * Binds an array of drawing file names to a grid of thumbnails. Each bind loads drawings/<name>
 * from the assets through SketchAc.loadBitmapFromAssets and sets it on the item's ImageView. Taps
 * go to a listener on the holder's root view, which reports the adapter position to the single
 * ClickListener set on the adapter.
 */
package com.valvilia.choochoocoloringbookpages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Thumbnails of the drawings under assets/drawings, by bare file name. A tap reports its position.
 */
public class DrawingAdapter extends RecyclerView.Adapter<DrawingAdapter.Holder> {
    private final String[] names;
    private final Context context;
    private ClickListener clickListener;

    public interface ClickListener {
        void onItemClick(int position);
    }

    public DrawingAdapter(String[] names, Context context) {
        this.names = names;
        this.context = context;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_drawing, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The bitmap is loaded again on every bind, on the calling thread, with no cache.
        holder.image.setImageBitmap(SketchAc.loadBitmapFromAssets(context, "drawings/" + names[position]));
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list rather than throwing.
        return names == null ? 0 : names.length;
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivDrawing);
            // Set once per holder rather than on each bind, so the position is read when the tap
            // happens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // getAdapterPosition can be NO_POSITION, -1, while the list is changing;
                        // the listener gets it unchanged.
                        clickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}

/*
 * Binds dress items to thumbnail cells and sends taps to one listener. Each cell is inflated from
 * take_photo_dress_item and filled from the item at its position. A tap looks up the holder's
 * position at the moment of the click, so the listener gets the item the list holds at that
 * moment, not the one it held when the cell was bound.
 */
package com.pelraria.busniess.takephoto.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelraria.busniess.takephoto.bean.DressBean;
import com.xyz.rundog.R;

import java.util.List;

/**
 * Thumbnails of one dress page. The adapter keeps the list it is given, so the page adds to that
 * same list and then notifies.
 */
public class DressAdapter extends RecyclerView.Adapter<DressAdapter.DressViewHolder> {

    private Context context;
    private List<DressBean> items;
    /**
     * Optional; while null, taps on cells do nothing.
     */
    private OnItemClickListener listener;

    public DressAdapter(Context context, List<DressBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the cell itself; passing parent
        // still lets the layout's own size parameters apply.
        View view = LayoutInflater.from(context).inflate(R.layout.take_photo_dress_item, parent, false);
        return new DressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DressViewHolder holder, int position) {
        final DressBean dress = items.get(position);
        // A generated bitmap (the dated word) has no drawable resource.
        if (dress.getBitmap() != null) {
            holder.thumbImage.setImageBitmap(dress.getBitmap());
        } else {
            holder.thumbImage.setImageResource(dress.getThumbLocalResId());
        }
        // Accessibility services read this name aloud for the thumbnail.
        holder.thumbImage.setContentDescription(dress.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than taken from position, because inserts or removals
                // after binding move the cell; NO_POSITION means the cell is being removed or its
                // data is waiting for a layout pass, and the tap is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onItemClick(adapterPosition, items.get(adapterPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the picker shows no cells instead of failing.
        return items == null ? 0 : items.size();
    }

    static class DressViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;

        DressViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every rebind.
            thumbImage = itemView.findViewById(R.id.img_dress_thumb);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, DressBean dress);
    }
}

/*
 * Renders a list of MineItem rows and picks the holder by each item's type: 1 gets MainViewHolder,
 * 2 gets AdViewHolder and any other value gets DefaultViewHolder. The list is kept by reference,
 * so rows the owner adds or changes appear after it calls a notify method. onCreateViewHolder and
 * onBindViewHolder only forward to createHolder and bindHolder.
 */
package com.pelraria.busniess.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelraria.busniess.mine.bean.MineItem;
import com.pelraria.busniess.mine.holder.AdViewHolder;
import com.pelraria.busniess.mine.holder.BaseViewHolder;
import com.pelraria.busniess.mine.holder.DefaultViewHolder;
import com.pelraria.busniess.mine.holder.MainViewHolder;

import java.util.List;

public class MineAdapter extends RecyclerView.Adapter{

    private List<MineItem> items;
    private Context context;
    private LayoutInflater inflater;

    public MineAdapter(Context context, List<MineItem> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        switch (viewType) {
            case 1:
                baseViewHolder = MainViewHolder.create(inflater, parent);
                break;
            case 2:
                baseViewHolder = AdViewHolder.create(inflater, parent);
                break;
            default:
                baseViewHolder = DefaultViewHolder.create(inflater, parent);
                break;
        }
        return baseViewHolder;
    }

    /**
     * The cast in onBindViewHolder relies on every holder coming from createHolder, which returns
     * BaseViewHolder instances.
     */
    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(context, items.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to type 0 for a null or empty list, and createHolder maps that to
        // DefaultViewHolder.
        if (items != null && items.size() > 0){
            return items.get(position).getType();
        }else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }
}

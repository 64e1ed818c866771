package com.pelraria.busniess.dog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelraria.busniess.dog.bean.RewardItem;
import com.pelraria.busniess.dog.holder.SignItemHolder;

import java.util.List;

/**
 * The day row of the sign dialog, one SignItemHolder per reward day.
 */
public class SignAdapter extends RecyclerView.Adapter<SignItemHolder> {

    /**
     * The caller's list itself; the sign dialog refills it in place.
     */
    private List<RewardItem> items;
    private Context context;

    public SignAdapter(List<RewardItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public SignItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SignItemHolder.create(LayoutInflater.from(context), parent);
    }

    @Override
    public void onBindViewHolder(SignItemHolder holder, int position) {
        holder.bind(context, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

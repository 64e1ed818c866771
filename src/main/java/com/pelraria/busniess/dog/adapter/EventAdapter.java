package com.pelraria.busniess.dog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelraria.busniess.dog.bean.ActivityInfo;
import com.pelraria.busniess.dog.holder.DogItemHolder;
import com.pelraria.busniess.dog.holder.EventItemHolder;
import com.pelraria.busniess.dog.holder.EventTipsHolder;

import java.util.List;

/**
 * Rows of the activity list dialog. An entry with code "-1" is the tips row; every other entry is
 * an activity row.
 */
public class EventAdapter extends RecyclerView.Adapter<DogItemHolder> {

    private static final int TYPE_EVENT = 0;
    private static final int TYPE_TIPS = 1;

    private Context context;
    /**
     * The caller's list itself, so refilling it and calling notifyDataSetChanged shows the new
     * entries.
     */
    private List<ActivityInfo> events;
    /**
     * Set for the first bind after a load, so each row reports its show event once per load and
     * not on every countdown redraw.
     */
    private boolean animating;

    public EventAdapter(Context context, List<ActivityInfo> events) {
        this.context = context;
        this.events = events;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    @Override
    public int getItemViewType(int position) {
        return TextUtils.equals("-1", events.get(position).getCode()) ? TYPE_TIPS : TYPE_EVENT;
    }

    @Override
    public DogItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_TIPS) {
            return EventTipsHolder.create(inflater, parent);
        }
        return EventItemHolder.create(inflater, parent);
    }

    @Override
    public void onBindViewHolder(DogItemHolder holder, int position) {
        holder.bind(context, events.get(position), animating);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }
}

/*
 * Base holder for the list rows. bind stores the context and item for later use. ClickListener
 * routes view clicks to onItemClick, which does nothing here and is overridden by subclasses that
 * handle clicks.
 */
package com.pelraria.busniess.mine.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelraria.busniess.mine.bean.MineItem;

/**
 * 描述：基类的ViewHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected  Context context;
    protected MineItem item;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }


    public void bind(Context context, MineItem mineItem, int position) {
        this.item = mineItem;
        this.context = context;
    }

    public void onItemClick(View view, MineItem mineItem) {

    }

    /**
     * This is an inner, non-static class so onClick can reach the enclosing holder's onItemClick.
     * It carries the item captured when it was created.
     */
    public class ClickListener implements View.OnClickListener {

        public MineItem item;

        public ClickListener(MineItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            onItemClick(view, item);
        }
    }
}

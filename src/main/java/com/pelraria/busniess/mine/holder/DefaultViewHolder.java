/*
 * Placeholder row holder. create inflates the default item layout, and the holder keeps the base
 * bind and the empty click handler, adding no binding or click handling of its own.
 */
package com.pelraria.busniess.mine.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xyz.rundog.R;

/**
 * 描述：占位的ViewHolder
 */
public class DefaultViewHolder extends BaseViewHolder {

    private DefaultViewHolder(View itemView) {
        super(itemView);
    }


    public static DefaultViewHolder create( LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_default, parent, false);
        return new DefaultViewHolder(itemView);
    }


}

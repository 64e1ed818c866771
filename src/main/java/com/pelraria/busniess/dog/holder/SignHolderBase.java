/*
 * Plain RecyclerView holder base for sign-in rows, adding nothing to ViewHolder.
 */
package com.pelraria.busniess.dog.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SignHolderBase extends RecyclerView.ViewHolder {
    public SignHolderBase(View itemView) {
        super(itemView);
    }
}

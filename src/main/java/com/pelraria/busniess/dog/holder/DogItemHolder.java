/*
 * Base for dog list row holders; each subclass fills its row from an ActivityInfo and is told
 * whether to report a show event.
 */
package com.pelraria.busniess.dog.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelraria.busniess.dog.bean.ActivityInfo;

public abstract class DogItemHolder extends RecyclerView.ViewHolder {

    public DogItemHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Context context, ActivityInfo info, boolean needReport);

}

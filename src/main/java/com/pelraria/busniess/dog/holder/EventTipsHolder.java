/*
 * Holder for the event tips row: create inflates a fixed layout and bind does nothing, so no data,
 * listener or show event is ever set from the ActivityInfo.
 */
package com.pelraria.busniess.dog.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.busniess.dog.bean.ActivityInfo;
import com.xyz.rundog.R;

public class EventTipsHolder extends DogItemHolder {

    public EventTipsHolder(View itemView) {
        super(itemView);
    }

    public static EventTipsHolder create(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.dog_event_tips_item, container, false);
        return new EventTipsHolder(view);
    }

    @Override
    public void bind(Context context, ActivityInfo info, boolean needReport) {
    }
}

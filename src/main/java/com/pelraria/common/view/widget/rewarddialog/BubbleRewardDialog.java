/*
 * Reward dialog for bubble rewards that uses the bubble layout and reports click and page events
 * keyed by the reward type.
 */
package com.pelraria.common.view.widget.rewarddialog;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.stats.EventReporter;
import com.xyz.rundog.R;

public class BubbleRewardDialog extends BaseRewardDialog {


    public BubbleRewardDialog(Context context) {
        super(context);

    }

    /**
     * Types 2 and 3 each map to one click event id; any other type, or null info, reports nothing.
     */
    @Override
    protected void trackClick(RewardInfo info) {
        if (info == null) {
            return;
        }
        String eventId = "";
        switch (info.getType()) {
            case 2:
                eventId = "1010050";
                break;
            case 3:
                eventId = "1010047";
                break;
        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        EventReporter.report(eventId, "entry", "", "", "", "click");
    }

    /**
     * Uses the same type mapping as trackClick but separate ids; the last field is show or close
     * depending on the flag.
     */
    @Override
    protected void trackPage(RewardInfo info, boolean show) {
        if (info == null) {
            return;
        }
        String eventId = "";
        switch (info.getType()) {
            case 2:
                eventId = "1010049";
                break;
            case 3:
                eventId = "1010046";
                break;
        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        EventReporter.report(eventId, "page", "", "", "", show ? "show" : "close");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_center_dog_bubble_dialog;
    }
}

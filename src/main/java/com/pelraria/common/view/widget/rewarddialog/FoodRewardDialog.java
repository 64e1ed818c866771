/*
 * Reward dialog for food rewards that uses the food layout, shows the gold and food rows only when
 * their amounts are positive, and tracks page events only.
 */
package com.pelraria.common.view.widget.rewarddialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.business.stats.EventReporter;
import com.xyz.rundog.R;

public class FoodRewardDialog extends BaseRewardDialog {

    public FoodRewardDialog(Context context) {
        super(context);
    }

    /**
     * Runs after the base class has filled the gold text, so it only switches row visibility. The
     * food layout must contain ll_gold, ll_food and tv_food_num. Example: gold 0 and food 50 hide
     * the gold row and show "+50g".
     */
    @Override
    protected void onDataShown(RewardInfo info) {
        if (info == null) {
            return;
        }
        LinearLayout goldLayout = (LinearLayout) findViewById(R.id.ll_gold);
        LinearLayout foodLayout = (LinearLayout) findViewById(R.id.ll_food);
        TextView foodNumText = (TextView) findViewById(R.id.tv_food_num);
        goldLayout.setVisibility(info.getGold() > 0 ? View.VISIBLE : View.GONE);
        if (info.getFood() <= 0) {
            foodLayout.setVisibility(View.GONE);
        } else {
            foodLayout.setVisibility(View.VISIBLE);
            foodNumText.setText("+" + info.getFood() + "g");
        }
    }

    /**
     * Click events are not reported for this dialog.
     */
    @Override
    protected void trackClick(RewardInfo info) {

    }

    /**
     * Only type 1 maps to an event id; other types report nothing.
     */
    @Override
    protected void trackPage(RewardInfo info, boolean show) {
        if (info == null) {
            return;
        }
        String eventId = "";
        switch (info.getType()) {
            case 1:
                eventId = "1040024";
                break;

        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        EventReporter.report(eventId, "page", "", "", "", show ? "show" : "close");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_center_dog_food_dialog;
    }
}

/*
 * Callbacks a reward dialog sends for the double-reward button and for a completed dismiss.
 */
package com.pelraria.common.view.widget.rewarddialog;

import android.app.Dialog;

public interface RewardDialogListener {

    void onDoubleRewardClick(Dialog rewardDialog);

    void onDismiss();
}

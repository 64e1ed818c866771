/*
 * Shows a full-screen, non-cancellable reward dialog for a gift picked up from the ground, in
 * step, food or feed variants. Each `show…Reward` method fills the text and icon and records a
 * `rewardType` code. Only when the dialog is not already visible does it start the spinning
 * background, show the dialog and report a show event. The confirm button reports a click with the
 * same `rewardType`, dismisses, and then calls the status listener. A dismiss listener cancels the
 * spin animation.
 */
package com.pelraria.busniess.dog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.business.stats.EventReporter;
import com.pelraria.busniess.dog.callback.OnStatusChangeListener;
import com.pelraria.busniess.dog.animation.DogAnimations;
import com.xyz.rundog.R;

/**
 * 落地的gift宝箱点击成功后的dialog
 *
 */
public class GroundGiftRewardDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView bgImage,rewardIcon, closeImage;
    private TextView rewardText, descText, sureText;
    /**
     * Set by the last `show…Reward` call ("1" steps, "2" food, "0" feed). It is sent as a
     * parameter with both the show and confirm-click events.
     */
    private String rewardType;
    private Animation animation;
    private LinearLayout middleLayout;
    /**
     * Notified only from the confirm button, after the dialog has been dismissed. It may be null.
     */
    private OnStatusChangeListener listener;

    public void setStatusListener(OnStatusChangeListener listener) {
        this.listener = listener;
    }

    public GroundGiftRewardDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dog_ground_gift_reward_dialog, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        // Back and outside taps are disabled, so the close or confirm buttons are the only ways
        // out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        bgImage = findViewById(R.id.im_bg);
        sureText = findViewById(R.id.tv_sure);
        middleLayout = findViewById(R.id.rl_middle);
        descText = findViewById(R.id.tv_dsc);
        rewardIcon = findViewById(R.id.im_reward_icon);
        rewardText = findViewById(R.id.tv_reward);
        closeImage = findViewById(R.id.im_close);
        sureText.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the background spin whenever the dialog closes, whichever button closed
                // it.
                if (animation != null) animation.cancel();
            }
        });
    }

    public void showStepReward(int count) {
        try {
            descText.setText("获得步数");
            sureText.setText("点击翻倍");
            rewardIcon.setImageResource(R.drawable.dog_reward_dialog_step_icon);
            rewardText.setText("+" + count + "步");
            rewardType = "1";
            // If the dialog is already showing, only the texts and icon change. No new animation
            // starts and no second show event is reported.
            if (!isShowing()) {
                animation = DogAnimations.spin(bgImage);
                show();
                EventReporter.report("1010059", "page", "", "", rewardType, "show");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFoodReward(int count) {
        try {
            descText.setText("获得食材");
            sureText.setText("点击翻倍");
            rewardIcon.setImageResource(R.drawable.dog_reward_dialog_food_material_icon);
            rewardText.setText("+" + count + "个");
            rewardType = "2";
            if (!isShowing()) {
                animation = DogAnimations.spin(bgImage);
                show();
                EventReporter.report("1010059", "page", "", "", rewardType, "show");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFeedReward(int count) {
        try {
            descText.setText("获得狗粮");
            sureText.setText("点击翻倍");
            rewardIcon.setImageResource(R.drawable.dog_feed_icon);
            rewardText.setText("+" + count);
            rewardType = "0";
            if (!isShowing()) {
                animation = DogAnimations.spin(bgImage);
                show();
                EventReporter.report("1010059", "page", "", "", rewardType, "show");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_close:
                // Closing reports no event and does not notify the listener.
                dismiss();
                break;
            case R.id.tv_sure:
                EventReporter.report("1010060", "entry", "", "", rewardType, "click");
                dismiss();
                // The listener is called after `dismiss`, so it runs with this dialog already
                // closed.
                if (listener != null) listener.onShow();
                break;
        }
    }
}

/*
 * Shows a full-screen, non-cancellable dialog offering extra steps for watching a video.
 * `showStepReward` fills in the step amount, and only if the dialog is hidden does it start the
 * spinning background, show it and report a show event. Close and cancel dismiss with one click
 * event. The confirm text and its surrounding layout both dismiss, notify the status listener and
 * report another click event. A dismiss listener cancels the spin animation.
 */
package com.pelraria.busniess.dog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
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
 * 看视频得步数的dialog
 *
 */
public class LookVideoRewardDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView bgImage,rewardIcon, closeImage;
    private TextView rewardText, descText, sureText, cancelText;
    private LinearLayout middleLayout,sureLayout;
    private Animation animation;
    /**
     * Notified only from the confirm controls, after the dialog has been dismissed. It may be
     * null.
     */
    private OnStatusChangeListener listener;

    public void setStatusListener(OnStatusChangeListener listener) {
        this.listener = listener;
    }

    public LookVideoRewardDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dog_look_video_reward_dialog, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        bgImage = findViewById(R.id.im_bg);
        sureText = findViewById(R.id.tv_sure);
        middleLayout = findViewById(R.id.rl_middle);
        descText = findViewById(R.id.tv_dsc);
        rewardIcon = findViewById(R.id.im_reward_icon);
        rewardText = findViewById(R.id.tv_reward);
        closeImage = findViewById(R.id.im_close);
        cancelText = findViewById(R.id.tv_cancel);
        sureLayout = findViewById(R.id.ll_sure);
        // `setFlags` replaces the paint's flags with underline only, which underlines the cancel
        // text.
        cancelText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        sureText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // The confirm text and its container both get this listener, so a tap anywhere on the
        // confirm area counts.
        sureLayout.setOnClickListener(this);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the background spin whenever the dialog closes.
                if (animation != null) animation.cancel();
            }
        });
    }

    public void showStepReward(int rewardStep) {
        try {
            // Only the amount changes here. All other texts and the icon come from the layout.
            rewardText.setText("+" + rewardStep + "步");
            // If the dialog is already visible, just the amount updates. No new animation starts
            // and no second show event is sent.
            if (!isShowing()) {
                animation = DogAnimations.spin(bgImage);
                show();
                EventReporter.report("1010052","page","","","","show");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close icon and cancel text behave the same: dismiss and report a click without
            // notifying the listener.
            case R.id.im_close:
            case R.id.tv_cancel:
                dismiss();
                EventReporter.report("1010054","page","","","","click");
                break;
            // Confirm text and confirm layout behave the same: dismiss, then notify the listener,
            // then report.
            case R.id.tv_sure:
            case R.id.ll_sure:
                dismiss();
                if (listener != null) {
                    listener.onShow();
                }
                EventReporter.report("1010053","page","","","","click");
                break;
        }
    }
}

/*
 * Builds a full-screen lucky box dialog with a rolling bar, a spinning light and a 15-second
 * countdown that closes the dialog when it runs out. The opened flag decides what the action
 * button does. While it is false, a tap stops the countdown and passes the rolling bar's result to
 * the listener's onRollResult. After showCoinReward or showStepReward has set the flag to true, a
 * tap calls onEntryClick instead. showBox resets every view and this flag to the closed state on
 * each call, so one instance can be shown again, and dismiss stops the animation and the
 * countdown.
 */
package com.pelraria.busniess.dog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.business.stats.EventReporter;
import com.pelraria.busniess.dog.animation.DogAnimations;
import com.pelraria.busniess.dog.view.widget.RandomRollingBar;
import com.xyz.rundog.R;

public class LuckyBoxDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView boxImage;
    private ImageView lightImage;
    private RandomRollingBar rollingBar;
    private TextView timeText;
    private TextView actionText;
    private TextView tipsText;
    private LinearLayout timeLayout;
    private ImageView closeImage;
    private LinearLayout rollingLayout;

    /**
     * Kept so dismiss can cancel the animation started by showBox; it is replaced on each showBox
     * call.
     */
    private Animation animation;
    /**
     * False while the box is closed and true once a reward view is shown; read by onClick to pick
     * which branch the action button takes.
     */
    private boolean opened;
    private CountDownTimer countDownTimer;

    /**
     * "0" for coins and "1" for steps, set by the reward methods and sent with the entry click
     * event.
     */
    private String rewardType;
    private LuckyBoxListener callback;

    public LuckyBoxDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.dog_lucky_box_dialog, null);
        setContentView(contentView);
        boxImage = contentView.findViewById(R.id.iv_box);
        lightImage = contentView.findViewById(R.id.iv_light);
        rollingBar = contentView.findViewById(R.id.rrl_bar);
        timeText = contentView.findViewById(R.id.txt_time);
        actionText = contentView.findViewById(R.id.txt_get);
        tipsText = contentView.findViewById(R.id.txt_coin_tips);
        timeLayout = contentView.findViewById(R.id.ll_time);
        closeImage = contentView.findViewById(R.id.im_dialog_close);
        rollingLayout = contentView.findViewById(R.id.ll_rll_bar);
        initWindow();
        actionText.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        // One countdown object is built once and reused: showBox restarts it and a tap or dismiss
        // cancels it, so each show gets a fresh 15 s.
        countDownTimer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 9400 ms left shows as "9s".
                timeText.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Checks isShowing first, because the timer may fire after the dialog has already
                // been closed some other way.
                if (isShowing()) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Fills the screen with a 0.8 dim behind it and ignores outside taps, so the dialog only
     * closes through its buttons or the countdown.
     */
    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.8f;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    public void setListener(LuckyBoxListener listener) {
        this.callback = listener;
    }

    @Override
    public void onClick(View v) {
        // Both buttons report under the same event code as the show event, with "close" or "click"
        // as the action.
        switch (v.getId()) {
            case R.id.im_dialog_close:
                EventReporter.report("1010075", "page", "", "", "", "close");
                dismiss();
                break;
            case R.id.txt_get:
                if (!opened) {
                    EventReporter.report("1010075", "page", "", "", "", "click");
                    // Stops the countdown first so the dialog is not dismissed automatically while
                    // the roll result is pending; the dialog itself stays closed until a reward
                    // method is called.
                    cancelTimer();
                    rollingBar.dispatchResult(new RandomRollingBar.OnRollResultListener() {
                        @Override
                        public void onResult(int result) {
                            if (callback != null) {
                                callback.onRollResult(result);
                            }
                        }
                    });
                } else {
                    // The event is tagged with the rewardType set by the last reward method.
                    EventReporter.report("1010076", "entry", "", "", rewardType, "click");
                    if (callback != null) {
                        callback.onEntryClick();
                    }
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            cancelAnimation();
            cancelTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAnimation() {
        animation = DogAnimations.spin(lightImage);
    }

    private void cancelAnimation() {
        if (animation != null) {
            animation.cancel();
        }
    }

    private void restartTimer() {
        // Cancels before starting so the countdown always begins again from 15 s rather than
        // continuing from an earlier run.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Puts every view back into the closed-box state and sets opened to false before show(), so a
     * reused dialog never keeps reward text from its previous run.
     */
    public void showBox() {
        EventReporter.report("1010075", "page", "", "", "", "show");
        try {
            rollingLayout.setVisibility(View.VISIBLE);
            boxImage.setImageResource(R.drawable.dog_lucky_box);
            timeLayout.setVisibility(View.VISIBLE);
            closeImage.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.GONE);
            actionText.setText("点击领取");
            opened = false;
            restartTimer();
            loadAnimation();
            rollingBar.startRolling();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCoinReward(String num) {
        // Hides the close button and the countdown, so from here the action button, whose taps go
        // to onEntryClick, is the only on-screen way out.
        rollingLayout.setVisibility(View.GONE);
        closeImage.setVisibility(View.GONE);
        boxImage.setImageResource(R.drawable.dog_lucky_box_open);
        timeLayout.setVisibility(View.GONE);
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(String.format("恭喜获得%s金币", num));
        actionText.setText("开心收下");
        opened = true;
        rewardType = "0";
        EventReporter.report("1010076", "entry", "", "", rewardType, "show");
    }

    public void showStepReward(String num) {
        rollingLayout.setVisibility(View.GONE);
        closeImage.setVisibility(View.GONE);
        boxImage.setImageResource(R.drawable.dog_lucky_box_step_open);
        timeLayout.setVisibility(View.GONE);
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(String.format("恭喜获得%s步数", num));
        actionText.setText("开心收下");
        opened = true;
        rewardType = "1";
        EventReporter.report("1010076", "entry", "", "", rewardType, "show");
    }

    public interface LuckyBoxListener {
        void onRollResult(int result);

        void onEntryClick();
    }
}

/*
 * Plays a timed onboarding story as a chain of main-thread Handler messages whose what value is
 * the step number. Each step fades in one view, advances step and schedules the next message after
 * stepDelay. Tapping the go button sends the current step at once, skipping the wait. Step 22
 * stops the chain and sets step to -1, so the next go tap ends the first phase: if the bonus
 * requested at step 2 has filled coinsText, the second layout shows the amount and steps 23 to 25
 * run, otherwise the view hides and notifies the finish listener. Tapping the last image also
 * finishes.
 */
package com.pelraria.busniess.dog.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.common.manager.BalanceManager;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.busniess.dog.animation.DogAnimations;
import com.pelraria.busniess.dog.callback.OnFinishListener;
import com.pelraria.busniess.main.popup.HomeDialogManager;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.pelraria.common.view.widget.dialog.NewUserDialog;
import com.pelraria.lib.common.utils.StringUtils;
import com.xyz.rundog.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StoryGuideView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout firstLayout,storyLayout,travelLayout,travelingLayout,secondLayout;
    private RelativeLayout story23Layout;
    private ImageView story1,story2,story3,story4,story5,story6,story7,story8,story9,story10,story11,story12,story13,story14,story15,story16,story17,story18,story19,story20,story21,story22,story23,story25;
    private ImageView goButton;
    private TextView coinsView;
    private OnFinishListener callback;

    public StoryGuideView(Context context) {
        super(context);
        initViews(context);
    }

    private String coinsText;
    /**
     * Milliseconds between one step's fade-in and the next message.
     */
    private int stepDelay = 1000;
    /**
     * Current step, which is also the what of the next message; -1 marks the end of the first
     * phase for onClick.
     */
    private int step = 1;
    /**
     * Bound to the main looper, so every step runs on the UI thread whoever sends it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showStep(story1, 1000, stepDelay);
                    break;
                case 2:
                    // 获取金币
                    getUserCoins();
                    // getUserCoins only starts the bonus request; the amount arrives later in
                    // coinsText and is read on the go tap after step 22.
                    showStep(story2, 1000, stepDelay);
                    break;
                case 3:
                    showStep(story3, 1000, stepDelay);
                    break;
                case 4:
                    showStep(story4, 1000, stepDelay);
                    break;
                case 5:
                    showStep(story5, 1000, stepDelay);
                    break;
                case 6:
                    travelLayout.setVisibility(VISIBLE);
                    showStep(story6, 1000, stepDelay);
                    break;
                case 7:
                    showStep(story7, 1000, stepDelay);
                    break;
                case 8:
                    showStep(story8, 1000, stepDelay);
                    break;
                case 9:
                    showStep(story9, 1000, stepDelay);
                    break;
                case 10:
                    showStep(story10, 1000, stepDelay);
                    break;
                case 11:
                    // 前面的文字先渐隐，显示旅行中的布局，800ms 后继续显示下一步
                    fadeOut(story6, 800);
                    fadeOut(story7, 800);
                    fadeOut(story8, 800);
                    fadeOut(story9, 800);
                    fadeOut(story10, 800);
                    travelingLayout.setVisibility(VISIBLE);
                    // This case schedules nothing itself; the runnable continues the chain. A go
                    // tap during the 800 ms resends message 11 and posts a second runnable. The
                    // first runnable to run advances step to 12, so the other sees step != 11 and
                    // only makes story11 visible instead of advancing twice.
                    // removeCallbacksAndMessages on the handler does not cancel runnables posted
                    // on the layout.
                    travelingLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(step==11){
                                showStep(story11,1000,stepDelay);
                            }else{
                                story11.setVisibility(VISIBLE);
                            }
                        }
                    },800);
                    break;
                case 12:
                    showStep(story12, 1000, stepDelay);
                    break;
                case 13:
                    showStep(story13, 1000, stepDelay);
                    break;
                case 14:
                    showStep(story14, 1000, stepDelay);
                    break;
                case 15:
                    showStep(story15, 1000, stepDelay);
                    break;
                case 16:
                    showStep(story16, 1000, stepDelay);
                    break;
                case 17:
                    showStep(story17, 1000, stepDelay);
                    break;
                case 18:
                    showStep(story18, 1000, stepDelay);
                    break;
                case 19:
                    showStep(story19, 1000, stepDelay);
                    break;
                case 20:
                    showStep(story20, 1000, stepDelay);
                    break;
                case 21:
                    showStep(story21, 1000, stepDelay);
                    break;
                case 22:
                    // No showStep here, so no further message is sent and the story waits for a go
                    // tap; step = -1 makes onClick take the finishing branch.
                    fadeIn(story22, 1000);
                    step = -1;
                    // Kept so onClick can end the pulse.
                    pulseAnimator = DogAnimations.pulseScale(goButton,new float[] { 1f, 1.05f, 1f });
                    break;
                case 23:
                    // Second phase, sent by onClick with step 23; showStep moves on to 24, and
                    // case 24 moves on to 25.
                    showStep(story23, 1000, stepDelay);
                    break;
                case 24:
                    showStep(story23Layout, 1000, stepDelay);
                    break;
                case 25:
                    fadeIn(story25, 1000);
                    // Case 25 schedules nothing, so the chain ends here; any pulse still held is
                    // ended before the field points at the new one on story25.
                    if (pulseAnimator != null) {
                        pulseAnimator.end();
                    }
                    pulseAnimator = DogAnimations.pulseScale(story25,new float[] { 1f, 1.05f, 1f });
                    EventReporter.report("1010022", "entry", "", "", "", "show");
                    break;
            }
        }
    };

    private void showStep(View v, int fadeDuration, int delay) {
        // Incremented before sending, so message n schedules n+1: start sends 1, and case 1 leaves
        // step at 2 and sends 2 one stepDelay later.
        step++;
        fadeIn(v, fadeDuration);
        handler.sendEmptyMessageDelayed(step, delay);
    }

    private AnimatorSet pulseAnimator;

    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.dog_story_guide_view, this);

        firstLayout = findViewById(R.id.rl_first);
        story1 = findViewById(R.id.img_story1);
        story2 = findViewById(R.id.img_story2);
        story3 = findViewById(R.id.img_story3);
        story4 = findViewById(R.id.img_story4);

        storyLayout = findViewById(R.id.rl_story);
        story5 = findViewById(R.id.img_story5);

        travelLayout = findViewById(R.id.rl_go_travel);
        story6 = findViewById(R.id.img_story6);
        story7 = findViewById(R.id.img_story7);
        story9 = findViewById(R.id.img_story9);
        story8 = findViewById(R.id.img_story8);
        story10 = findViewById(R.id.img_story10);

        travelingLayout = findViewById(R.id.rl_traveling);
        story11 = findViewById(R.id.img_story11);
        story12 = findViewById(R.id.img_story12);
        story13 = findViewById(R.id.img_story13);
        story14 = findViewById(R.id.img_story14);
        story15 = findViewById(R.id.img_story15);
        story16 = findViewById(R.id.img_story16);
        story17 = findViewById(R.id.img_story17);
        story18 = findViewById(R.id.img_story18);
        story19 = findViewById(R.id.img_story19);
        story20 = findViewById(R.id.img_story20);
        story21 = findViewById(R.id.img_story21);
        story22 = findViewById(R.id.img_story22);

        goButton = findViewById(R.id.img_go);

        secondLayout = findViewById(R.id.rl_second);
        story23 = findViewById(R.id.img_story23);
        story23Layout = findViewById(R.id.rl_story23);
        coinsView = findViewById(R.id.tv_coins);
        story25 = findViewById(R.id.img_story25);
        story25.setOnClickListener(this);

        goButton.setOnClickListener(this);
        // Registering on the container makes it clickable, so taps no child consumes arrive here;
        // only the two ids checked in onClick trigger anything.
        this.setOnClickListener(this);

        EventReporter.report("1010019", "page", "", "","", "show");
    }


    /**
     * Clears coinsText and sends the current step immediately; step is not reset here, so the
     * first call starts at 1.
     */
    public void start(OnFinishListener callback) {
        this.callback = callback;
        this.coinsText = "";
        EventReporter.report("1010021", "entry", "", "", "", "show");
        handler.sendEmptyMessage(step);
    }


    /**
     * Makes the view visible when the animation starts and fades alpha from 0 to 1 over duration
     * ms; each call builds its own AnimatorSet.
     */
    private void fadeIn(final View v, int duration) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f);
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                v.setVisibility(VISIBLE);
            }
        });
        fadeIn.setDuration(duration);
        set.play(fadeIn);
        set.start();
    }

    /**
     * Fades alpha from 1 to 0, then sets INVISIBLE, which unlike GONE keeps the view's layout
     * space.
     */
    private void fadeOut(final View v, int duration) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(v, View.ALPHA, 1f, 0f);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                v.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        fadeOut.setDuration(duration);
        set.play(fadeOut);
        set.start();
    }

    private Context context;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_go) {
            SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
            // Still in the automatic chain: dropping the pending delayed message and sending the
            // same step now shows it at once with no duplicate later.
            if (step != -1) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(step);
            } else {
                if (pulseAnimator != null) {
                    pulseAnimator.end();
                }
                story14.setVisibility(GONE);
                // coinsText is filled only by the bonus callback; if it has not arrived yet, or
                // the bonus was already claimed, the story ends here.
                if (!TextUtils.isEmpty(coinsText)) {
                    coinsView.setText(coinsText);
                    firstLayout.setVisibility(GONE);
                    secondLayout.setVisibility(VISIBLE);
                    goButton.setVisibility(GONE);
                    step = 23;
                    handler.sendEmptyMessage(step);
                    EventReporter.report("1010020", "page", "", "","", "show");
                } else {
                    // Hides the whole guide before the listener is told it has finished.
                    setVisibility(GONE);
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
                EventReporter.report("1010021", "entry", "", "", "", "click");
            }
        } else if (id == R.id.img_story25) {
            SoundPlayer.getInstance().playSound(R.raw.dog_bgm_click_common);
            // Ends the guide the same way as the empty-coins branch.
            setVisibility(GONE);
            if (callback != null) {
                callback.onFinished();
            }
            EventReporter.report("1010022", "entry", "", "", "", "click");
        }
    }

    private void getUserCoins() {
        // Only a pending new-user bonus is claimed; otherwise coinsText stays empty.
        if (HomeDialogManager.getInstance().isNewUserPending()) {
            HomeDialogManager.getInstance().claimNewUserBonus(new NewUserDialog.Callback() {
                @Override
                public void onOpened(String openValue) {
                    coinsText = openValue;
                    int balanceCount = BalanceManager.getInstance().getBalanceCount();
                    int openValueAmount = StringUtils.toInt(openValue);
                    // The new count is the stored balance count plus the opened amount, and
                    // balance is that count divided by 10000 and kept to two decimals.
                    int total = balanceCount + openValueAmount;
                    // US symbols keep '.' as the separator, so Double.parseDouble accepts the text
                    // in any default locale: total 12345 becomes 1.2345, then "1.23", then 1.23,
                    // and total 500 becomes ".05", then 0.05.
                    DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                    double balance = Double.parseDouble(df.format(total * 1.0 / 10000));
                    BalanceManager.getInstance().updateBalance(balance, total);
                }
                // Nothing is stored here, so coinsText stays empty and the go tap after step 22
                // finishes the guide.
                @Override
                public void onAlreadyClaimed() {
                }
            });
        }
    }
}

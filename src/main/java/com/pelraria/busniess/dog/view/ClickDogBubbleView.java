/*
 * Overlays a tappable reward bubble, short bursts of falling icons and a step-gain label on a dog
 * scene. startFloatingIcons drops four shuffled icons, then calls DogApi.loadBubble with this view
 * as callback, and onBubbleClick hands the returned bean to showTaskBubble, which flies the bubble
 * in from a random point. A tap sends the bean kept in the bubble's tag to
 * DogApi.claimBubbleReward, again with this view as listener. onBubbleAction then hides the bubble
 * and opens a step point, a page or a red packet game, while onBubbleMessage toasts errors.
 * containerWidth and containerHeight are captured by startFloatingIcons and reused by the later
 * bubble flight.
 */
package com.pelraria.busniess.dog.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.dog.animation.LinearPointEvaluator;
import com.pelraria.busniess.dog.bean.SceneItem;
import com.pelraria.busniess.dog.bean.TaskDogBubbleBean;
import com.pelraria.busniess.dog.callback.OnBubbleActionListener;
import com.pelraria.busniess.dog.callback.OnBubbleClickListener;
import com.pelraria.busniess.dog.callback.OnPointListener;
import com.pelraria.busniess.dog.hongbao.HongbaoDialog;
import com.pelraria.busniess.dog.manager.DogHomeManager;
import com.pelraria.busniess.dog.sign.DogApi;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.busniess.polling.verify.PollingVerifyUtil;
import com.pelraria.lib.common.utils.StringUtils;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ClickDogBubbleView extends RelativeLayout implements View.OnClickListener, OnBubbleClickListener, OnBubbleActionListener {

    private Context context;
    /**
     * Eight icon drawables, shuffled at init and before each burst; a burst uses the first
     * floatingCount of them, so floatingCount must not exceed eight or iconResIds.get fails.
     */
    private List<Integer> iconResIds = new ArrayList<>();
    private TextView bubbleView, stepView;
    private int horizontalMargin = DensityUtils.dp2px(30);
    private int bottomMargin = DensityUtils.dp2px(30);
    /**
     * Size snapshot taken in startFloatingIcons; floatIcon and showTaskBubble read it, so both
     * stay zero until a burst has started.
     */
    private int containerWidth, containerHeight;
    /**
     * Sway angle in radians shared by every falling icon and kept between bursts, so all icons
     * drift the same way at a given moment.
     */
    private float swayAngle;
    /**
     * True from the start of a burst until the last icon lands; it blocks overlapping bursts.
     */
    private boolean animating;
    /**
     * Icons per burst; floatIcon also uses it to spot the last icon's end.
     */
    private int floatingCount = 4;
    private Random random;
    private OnPointListener listener;
    private HongbaoDialog redPacketDialog;

    public ClickDogBubbleView(Context context) {
        super(context);
        init(context);
    }

    public ClickDogBubbleView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        inflate(context, R.layout.click_dog_bubble_view, this);
        bubbleView = findViewById(R.id.iv_paopao);
        iconResIds.add(R.drawable.dog_click_icon1);
        iconResIds.add(R.drawable.dog_click_icon2);
        iconResIds.add(R.drawable.dog_click_icon3);
        iconResIds.add(R.drawable.dog_click_icon4);
        iconResIds.add(R.drawable.dog_click_icon5);
        iconResIds.add(R.drawable.dog_click_icon6);
        iconResIds.add(R.drawable.dog_click_icon7);
        iconResIds.add(R.drawable.dog_click_icon8);
        stepView = findViewById(R.id.tv_step);
        Collections.shuffle(iconResIds);
        random = new Random();
        bubbleView.setOnClickListener(this);
    }

    public void setListener(OnPointListener listener) {
        this.listener = listener;
    }

    public void hideBubble(){
        bubbleView.setVisibility(INVISIBLE);
    }

    /**
     * The bubble is hidden first, so a null list or one with no "interaction" entry leaves it
     * hidden. When several interaction entries match, each overwrites the tag and look, so the
     * last one wins; with verify codes on, only keyType 1 (the "?" look) is shown.
     */
    public void showBubbles(List<TaskDogBubbleBean> bubbles){
        hideBubble();
        if(bubbles == null){
            return;
        }

        for (int i = 0; i < bubbles.size(); i++) {
            TaskDogBubbleBean bubbleBean = bubbles.get(i);
            if(TextUtils.equals("interaction", bubbleBean.getType())){
                if(PollingVerifyUtil.isVerifyCodeEnabled()){
                    if(bubbleBean.getBubble_keyType() == 1){
                        bubbleView.setVisibility(VISIBLE);
                        bubbleView.setTag(bubbleBean);
                        bubbleView.setBackgroundResource(R.drawable.check_in_light);
                        bubbleView.setText("?");
                    }
                }else{
                    bubbleView.setVisibility(VISIBLE);
                    bubbleView.setTag(bubbleBean);

                    if(bubbleBean.getBubble_keyType() == 1){
                        bubbleView.setBackgroundResource(R.drawable.check_in_light);
                        bubbleView.setText("?");
                    }else if(bubbleBean.getBubble_keyType() == 2){
                        bubbleView.setText("");
                        bubbleView.setBackgroundResource(R.drawable.dog_click_icon6);
                    }else{
                        bubbleView.setText("");
                        bubbleView.setBackgroundResource(R.drawable.dog_click_icon7);
                    }
                }
            }
        }
    }

    public void startFloatingIcons(){
        if(getVisibility() != VISIBLE){
            return;
        }
        if(animating){
            return;
        }
        containerWidth = getWidth();
        containerHeight = getHeight();
        // A width of 0 means no layout yet; returning here also skips the bubble load, and
        // random.nextInt below would throw on 0.
        if(containerWidth == 0){
            return;
        }
        animating = true;
        Collections.shuffle(iconResIds);
        for (int i = 0; i < floatingCount; i++) {
            final ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setVisibility(GONE);
            // startY is 0 to 7 raw pixels, so every icon starts at the top edge.
            final int startY = random.nextInt(8);
            // X is clamped into [margin, width − 2×margin]: with a 90 px margin and width 1080, a
            // draw of 40 becomes 90 and 1000 becomes 900. The upper clamp runs last, so it wins
            // when the width is under three margins.
            int startX = random.nextInt(containerWidth);
            if(startX < horizontalMargin){
                startX = horizontalMargin;
            }
            if(startX > containerWidth - horizontalMargin * 2){
                startX = containerWidth - horizontalMargin * 2;
            }
            int ivWidth = DensityUtils.dp2px(35);
            addView(iv, new FrameLayout.LayoutParams(ivWidth, ivWidth));
            final int resId = iconResIds.get(i);
            iv.setImageResource(resId);
            iv.setX(startX);
            iv.setY(startY);

            // Staggers the icons by 150 ms each: delays of 0, 150, 300 and 450 ms. Each falls
            // from its own random startY.
            floatIcon(iv, startY, i * 150, i);
        }
        // The loaded bubble comes back through onBubbleClick, which passes it to showTaskBubble.
        DogApi.loadBubble(this);

        EventReporter.report("1010062", "entry", "", "", "", "click");
    }

    private void showTaskBubble(TaskDogBubbleBean bubbleBean){
        // The step bonus is shown and applied even when the bean has no bubble key.
        if(bubbleBean.getRand_step() > 0){
            int injectStep = bubbleBean.getRand_step();
            stepView.setText(String.format("+%s步", injectStep));
            floatUpAndFade(stepView);
            DogHomeManager.getInstance().applyStep(injectStep);
        }

        if(TextUtils.isEmpty(bubbleBean.getBubble_key())){
            return;
        }
        // An already visible bubble is left in place, so a new arrival never replaces an unclaimed
        // one.
        if(bubbleView.getVisibility() == VISIBLE){
            return;
        }

        // Same rule as showBubbles: with verify codes on, only keyType 1 bubbles appear.
        if(PollingVerifyUtil.isVerifyCodeEnabled() && bubbleBean.getBubble_keyType() != 1){
            return;
        }

        bubbleView.setTag(bubbleBean);

        // The reported type code is "0", "1" or "2" for keyType 1, 2 or anything else, as in
        // onClick.
        String bubbleType = "";
        if(bubbleBean.getBubble_keyType() == 1){
            bubbleView.setBackgroundResource(R.drawable.check_in_light);
            bubbleView.setText("?");
            bubbleType = "0";
        }else if(bubbleBean.getBubble_keyType() == 2){
            bubbleView.setText("");
            bubbleView.setBackgroundResource(R.drawable.dog_click_icon10);
            bubbleType = "1";
        }else{
            bubbleView.setText("");
            bubbleView.setBackgroundResource(R.drawable.dog_click_icon9);
            bubbleType = "2";
        }
        EventReporter.report("1010063", "entry", "", "", bubbleType, "show");

        // Start height is 25 to 32 dp. X uses the falling icons' clamp and needs containerWidth
        // from an earlier startFloatingIcons.
        int bubbleY = random.nextInt(8) + 25;
        int bubbleX = random.nextInt(containerWidth);
        if(bubbleX < horizontalMargin){
            bubbleX = horizontalMargin;
        }
        if(bubbleX > containerWidth - horizontalMargin * 2){
            bubbleX = containerWidth - horizontalMargin * 2;
        }

        bubbleY = DensityUtils.dp2px(bubbleY);
        final Point startPoint = new Point();
        startPoint.set(bubbleX, bubbleY);

        final Point endPoint = new Point();
        // The target is wherever the bubble sits now, from layout or its last flight, so it glides
        // from the random start back to that spot over 2.5 s.
        endPoint.set((int) bubbleView.getX(), (int) bubbleView.getY());
        ValueAnimator petAnim = ValueAnimator.ofObject(new LinearPointEvaluator(), startPoint, endPoint);
        petAnim.setDuration(2500);
        petAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point curPoint = (Point) animation.getAnimatedValue();
                bubbleView.setX(curPoint.x);
                bubbleView.setY(curPoint.y);
            }
        });
        petAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible only when the flight starts, so it does not appear at the target
                // first.
                bubbleView.setVisibility(VISIBLE);
            }
        });
        petAnim.start();
    }

    private void floatIcon(final View iv, final int startY, long delay, final int index) {
        // Falls from startY to containerHeight − bottomMargin, while the alpha animator, with the
        // same delay and 2.5 s, fades it from 1 to 0.
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(startY, containerHeight - bottomMargin);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(iv, ImageView.ALPHA, 1f, 0F);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 随机改变摆动角度，使图标左右晃动
                swayAngle = (float) (swayAngle + ( random.nextBoolean() ? -1 : 1 ) * Math.random() * 0.0025);
                if (swayAngle > Math.PI / 2) {
                    swayAngle = (float) Math.PI / 2;
                } else if (swayAngle < -Math.PI / 2) {
                    swayAngle = (float) -Math.PI / 2;
                }
                int curX = (int) (iv.getX() + 5.0 * Math.sin(swayAngle));
                if(curX < horizontalMargin){
                    curX = horizontalMargin;
                }
                if(curX > containerWidth - horizontalMargin * 2){
                    curX = containerWidth - horizontalMargin * 2;
                }
                iv.setY((int) animation.getAnimatedValue());
                iv.setX(curX);
            }
        });


        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removes the ImageView added in startFloatingIcons so finished icons do not pile
                // up.
                removeView(iv);
                // All icons share one duration, so the last index, with the longest delay, ends
                // last and frees the next burst.
                if(index == floatingCount - 1){
                    animating = false;
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                iv.setVisibility(VISIBLE);
            }
        });
        valueAnimator.setDuration(2500);
        valueAnimator.setStartDelay(delay);
        valueAnimator.start();

        alpha.setDuration(2500);
        alpha.setStartDelay(delay);
        alpha.start();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_paopao){
            // The tag is null after onBubbleAction clears it, so taps between a claim and the next
            // bubble do nothing.
            TaskDogBubbleBean bubbleBean = (TaskDogBubbleBean) v.getTag();
            if(bubbleBean != null){
                // The claim goes out before the sound and event; its outcome returns through
                // onBubbleAction or onBubbleMessage.
                DogApi.claimBubbleReward(bubbleBean, this);
                String bubbleType = "";
                if(bubbleBean.getBubble_keyType() == 1){
                    SoundPlayer.getInstance().playSound(R.raw.dog_bgm_coins);
                    bubbleType = "0";
                }else if(bubbleBean.getBubble_keyType() == 2){
                    SoundPlayer.getInstance().playSound(R.raw.dog_bgm_bubble);
                    bubbleType = "1";
                }else{
                    SoundPlayer.getInstance().playSound(R.raw.dog_bgm_bubble);
                    bubbleType = "2";
                }
                EventReporter.report("1010063", "entry", "", "", bubbleType, "click");
            }
        }
    }

    @Override
    public void onBubbleClick(TaskDogBubbleBean bubbleBean) {
        showTaskBubble(bubbleBean);
    }

    @Override
    public void onBubbleAction(SceneItem sceneItem, TaskDogBubbleBean bubbleBean) {
        // Hiding and untagging first keeps a claimed bubble from being claimed again.
        bubbleView.setVisibility(INVISIBLE);
        bubbleView.setTag(null);
        // Only the first matching branch runs: level above 0, then a link, then a red packet
        // position.
        if(sceneItem.getLevel() > 0){
            if(listener != null){
                int[] location = new int[2];
                stepView.getLocationOnScreen(location);
                // The point is the step label's screen X and its top minus half its height.
                Point position = new Point(location[0], location[1] - stepView.getHeight() / 2);
                listener.onPointSelected(position);
            }
        }else if(!TextUtils.isEmpty(sceneItem.getLinkUrl())){
            H5Navigator.openUrl(context, sceneItem.getLinkUrl());
        }else if(sceneItem.getPositionY() > 0){
            //活动任务红包
            redPacketDialog = new HongbaoDialog((Activity) context);
            // The dialog is built from the view's context, which must be an Activity; startGame
            // gets the scene's Y position, delay and speed.
            if (!redPacketDialog.isShowing()){
                redPacketDialog.startGame(sceneItem.getPositionY(), sceneItem.getDelay(), sceneItem.getSpeed());
            }
        }
    }

    @Override
    public void onBubbleMessage(String msg) {
        // A null or empty message falls back to the network-error string.
        if(StringUtils.isEmpty(msg)){
            ToastUtils.show(R.string.task_center_dog_bad_net_work);
        }else{
            ToastUtils.show(msg);
        }
    }

    /**
     * Used for the "+N步" label: over 2 s it rises 80 dp, doubles in size and fades 0.3 → 1 → 0.
     */
    public void floatUpAndFade(final View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", 0f, -DensityUtils.dp2px(80));
        translationY.setDuration(2000);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1f, 0f);
        alpha.setDuration(2000);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, ImageView.SCALE_X, 1f, 2f);
        scaleX.setDuration(2000);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, ImageView.SCALE_Y, 1f, 2f);
        scaleY.setDuration(2000);

        // The end listener hides the view and resets translation and scale, so the next call
        // starts from rest; it sits on translationY, whose 2 s match the other three animators.
        translationY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(INVISIBLE);
                view.setTranslationY(0);
                view.setScaleX(1);
                view.setScaleY(1);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(VISIBLE);
            }
        });

        animatorSet.playTogether(translationY, alpha, scaleX, scaleY);
        animatorSet.start();
    }
}

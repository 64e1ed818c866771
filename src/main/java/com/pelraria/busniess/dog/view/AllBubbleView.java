/*
 * Shows up to five reward bubbles in one layout, filled from two sources that share the same
 * slots: task bubbles passed to showTaskBubbles, and lucky coin bubbles that arrive in
 * onListLoaded after shuffleBubbles. Each slot's tag records what it holds: a TaskDogBubbleBean, a
 * BubblePosition, or null for a free slot. Each filler clears only its own kind, so the two sets
 * sit side by side. A tap sends a claim through DogApi, and the results come back to
 * onBubbleAction, onItemReward or onBubbleMessage, which hide the claimed slot and apply steps,
 * show coins or open a dialog. dismissDialogs closes open dialogs and makes the later result
 * callbacks do nothing.
 */
package com.pelraria.busniess.dog.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.ots.flavor.RewardVideoFlavor;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.busniess.dog.bean.BubblePosition;
import com.pelraria.busniess.dog.bean.BubbleType;
import com.pelraria.busniess.dog.bean.SceneItem;
import com.pelraria.busniess.dog.bean.TaskDogBubbleBean;
import com.pelraria.busniess.dog.callback.OnBubbleActionListener;
import com.pelraria.busniess.dog.callback.OnItemRewardListener;
import com.pelraria.busniess.dog.callback.OnListLoadListener;
import com.pelraria.busniess.dog.callback.OnPointDropListener;
import com.pelraria.busniess.dog.callback.OnStatusChangeListener;
import com.pelraria.busniess.dog.dialog.LookVideoRewardDialog;
import com.pelraria.busniess.dog.dialog.RewardDialog;
import com.pelraria.busniess.dog.manager.DogHomeManager;
import com.pelraria.busniess.dog.sign.DogApi;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.pelraria.busniess.polling.verify.PollingVerifyUtil;
import com.pelraria.common.view.widget.rewarddialog.RewardDialogs;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllBubbleView extends RelativeLayout implements View.OnClickListener, OnBubbleActionListener, OnListLoadListener, OnItemRewardListener {
    private TaskBubbleView bubbleOne, bubbleTwo, bubbleThree, bubbleFour, bubbleFive;
    /**
     * Holds the same five views as the fields above; its order, which shuffleBubbles randomizes,
     * decides which free slot each fill pass uses first.
     */
    private List<TaskBubbleView> bubbleViews = new ArrayList<>();
    private Context context;
    private RewardDialog rewardDialog;
    private LookVideoRewardDialog stepDialog;
    /**
     * Set by dismissDialogs and never cleared in this class; once true, onBubbleAction and
     * onItemReward return at once, so no new dialog or coin popup is shown.
     */
    private boolean dismissed;
    /**
     * Receives the screen point of a claimed step bubble, and is also handed to the reward dialog
     * as its reward listener.
     */
    private OnPointDropListener rewardDialogDismissListener;

    public AllBubbleView(Context context) {
        super(context);
        initView(context);
    }

    public AllBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setRewardDialogDismissListener(OnPointDropListener rewardDialogDismissListener) {
        this.rewardDialogDismissListener = rewardDialogDismissListener;
    }

    /**
     * Routes all five slots to this view's onClick and fills bubbleViews in layout order; clearing
     * first keeps the list at exactly five entries.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.dog_main_bubble_item_view, this);
        bubbleOne = findViewById(R.id.tbv_one);
        bubbleTwo = findViewById(R.id.tbv_two);
        bubbleThree = findViewById(R.id.tbv_three);
        bubbleFour = findViewById(R.id.tbv_four);
        bubbleFive = findViewById(R.id.tbv_five);
        bubbleOne.setOnClickListener(this);
        bubbleTwo.setOnClickListener(this);
        bubbleThree.setOnClickListener(this);
        bubbleFour.setOnClickListener(this);
        bubbleFive.setOnClickListener(this);
        bubbleViews.clear();
        bubbleViews.add(bubbleOne);
        bubbleViews.add(bubbleTwo);
        bubbleViews.add(bubbleThree);
        bubbleViews.add(bubbleFour);
        bubbleViews.add(bubbleFive);
    }

    public void dismissDialogs() {
        dismissed = true;
        if (rewardDialog != null) {
            rewardDialog.dismiss();
        }
        if (stepDialog != null) {
            stepDialog.dismiss();
        }
    }

    /**
     * Randomizes the slot order, then requests lucky bubbles with this view as listener, so the
     * result lands in onListLoaded. Slots that already hold task bubbles keep them; only the order
     * of free slots changes.
     */
    public void shuffleBubbles() {
        Collections.shuffle(bubbleViews);
        DogApi.loadLuckyBubbles(this);
    }

    /**
     * Hides every slot but keeps the tags, so later fill passes still treat tagged slots as taken.
     */
    public void hideBubbles() {
        bubbleOne.setVisibility(GONE);
        bubbleTwo.setVisibility(GONE);
        bubbleThree.setVisibility(GONE);
        bubbleFour.setVisibility(GONE);
        bubbleFive.setVisibility(GONE);
    }

    /**
     * Frees and hides task slots and hides empty ones, leaving slots that hold a coin
     * BubblePosition tagged and visible.
     */
    private void clearTaskBubbles() {
        for (int i = 0; i < bubbleViews.size(); i++) {
            TaskBubbleView bubble = bubbleViews.get(i);
            Object data = bubble.getTag();
            if (data instanceof TaskDogBubbleBean) {
                bubble.setTag(null);
                bubble.setVisibility(GONE);
            } else if (data == null) {
                bubble.setVisibility(GONE);
            }
        }
    }

    /**
     * Fills free and task slots in bubbleViews order from a copy of the list, so the caller's list
     * is not changed. Example: with two coin slots taken and beans [interaction, task, common],
     * the first free slot skips interaction and shows task, the second shows common, and the third
     * gets nothing and stays hidden.
     */
    public void showTaskBubbles(List<TaskDogBubbleBean> list) {
        // A null or empty list still frees every task slot.
        if (list == null || list.size() == 0) {
            clearTaskBubbles();
            return;
        }
        clearTaskBubbles();
        List<TaskDogBubbleBean> beans = new ArrayList<>(list);
        for (int i = 0; i < bubbleViews.size(); i++) {
            TaskBubbleView bubble = bubbleViews.get(i);
            Object data = bubble.getTag();
            if (data == null || data instanceof TaskDogBubbleBean) {
                if (beans.size() > 0) {
                    // interaction bubbles are not shown here, skip them
                    TaskDogBubbleBean bubbleData = beans.remove(0);
                    // If only interaction beans remain, the last one is consumed without being
                    // shown, and this slot stays free.
                    while (TextUtils.equals("interaction", bubbleData.getType()) && beans.size() > 0) {
                        bubbleData = beans.remove(0);
                    }
                    if (!TextUtils.equals("interaction", bubbleData.getType())) {
                        bubble.setVisibility(VISIBLE);
                        bubble.setTag(bubbleData);
                        bubble.showContent(bubbleData.getIcon(), "", "");
                        // A step of zero or less leaves the view's step text as it was.
                        if (bubbleData.getStep() > 0) {
                            bubble.setStep(bubbleData.getStep() + "");
                        }
                        bubble.setBubbleKey(bubbleData.getBubble_key());
                        // The show event id depends on the type; any type other than task, step2
                        // and common shares one id.
                        if (TextUtils.equals("task", bubbleData.getType())) {
                            reportEvent("1010051", "entry", "show");
                        } else if (TextUtils.equals("step2", bubbleData.getType())) {
                            reportEvent("1010077", "entry", "show");
                        } else if (TextUtils.equals("common", bubbleData.getType())) {
                            reportEvent("1010078", "entry", "show");
                        } else {
                            reportEvent("1010055", "entry", "show");
                        }
                    }
                }
            }
        }
        // Makes sure every slot left without a tag ends up hidden.
        for (int i = 0; i < bubbleViews.size(); i++) {
            TaskBubbleView bubble = bubbleViews.get(i);
            if (bubble.getTag() == null) {
                bubble.setVisibility(GONE);
            }
        }
    }

    @Override
    public synchronized void onListLoaded(List<BubbleType> list) {
        for (int i = 0; i < bubbleViews.size(); i++) {
            TaskBubbleView bubble = bubbleViews.get(i);
            Object data = bubble.getTag();
            if (data instanceof BubblePosition) {
                bubble.setTag(null);
                bubble.setVisibility(GONE);
            }
        }
        if (list.size() > 0) {
            // at most two coin bubbles are shown
            int req = 0;
            for (int i = 0; i < bubbleViews.size(); i++) {
                TaskBubbleView bubble = bubbleViews.get(i);
                Object data = bubble.getTag();
                if (data == null || data instanceof BubblePosition) {
                    if (list.size() > 0) {
                        // The limit is two coin bubbles. Entries with coin of zero or less are
                        // removed from the list but neither shown nor counted.
                        if (req >= 2) break;
                        // Example: with three free slots and coins [0, 5, 8], the first slot takes
                        // the 0 entry and stays free, the second shows 5 and the third shows 8;
                        // any further entries stay in the list.
                        BubblePosition position = (BubblePosition) list.remove(0);
                        if (position.getCoin() > 0) {
                            bubble.setTag(position);
                            bubble.setVisibility(VISIBLE);
                            // luckyType 1 shows coin as the amount. Any other luckyType shows "?".
                            // luckyType also becomes the bubble key and is passed on when claiming.
                            if (position.getLuckyType() == 1) {
                                bubble.showContent("", position.getCoin() + "", "");
                                reportEvent("1010048", "entry", "show");
                            } else {
                                bubble.showContent("", "?", "");
                                reportEvent("1010045", "entry", "show");
                            }
                            bubble.setBubbleKey(position.getLuckyType() + "");
                            req++;
                        }
                    }
                }
            }
            for (int i = 0; i < bubbleViews.size(); i++) {
                TaskBubbleView bubble = bubbleViews.get(i);
                if (bubble.getTag() == null) {
                    bubble.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public void onListEmpty() {

    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickUtils does not allow the click, so no claim is sent for that
        // tap.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tbv_one:
            case R.id.tbv_two:
            case R.id.tbv_three:
            case R.id.tbv_four:
            case R.id.tbv_five:
                // The slot's tag decides the action; a free slot passes null and nothing happens.
                handleBubbleClick(v.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * Sends the claim request for the item in the tapped slot; the results come back through the
     * listener methods of this view.
     */
    private void handleBubbleClick(Object data) {
        if (data instanceof TaskDogBubbleBean) {
            SoundPlayer.getInstance().playSound(R.raw.dog_bgm_bubble);
            final TaskDogBubbleBean bubble = (TaskDogBubbleBean) data;
            String type = bubble.getType();
            // These four types are claimed straight away; a type that is neither one of them nor
            // task only plays the sound.
            if (TextUtils.equals("photo", type) || TextUtils.equals("common", type) || TextUtils.equals("step", type) || TextUtils.equals("step2", type)) {
                DogApi.claimBubbleReward(bubble, this);
                if (TextUtils.equals("step2", bubble.getType())) {
                    reportEvent("1010077", "entry", "click");
                } else if (TextUtils.equals("common", bubble.getType())) {
                    reportEvent("1010078", "entry", "click");
                } else {
                    reportEvent("1010055", "entry", "click");
                }
            } else if (TextUtils.equals("task", type)) {
                // When isIs_see returns 0 and verify code is off, a task bubble first opens the
                // step dialog. Its onShow starts a video, and the step is claimed only after that
                // video succeeds; in every other case the step is claimed at once.
                if (0 == bubble.isIs_see() && !PollingVerifyUtil.isVerifyCodeEnabled()) {
                    // The cast requires this view to be inflated with an Activity context.
                    stepDialog = new LookVideoRewardDialog((Activity) context);
                    stepDialog.showStepReward(bubble.getStep());
                    stepDialog.setStatusListener(new OnStatusChangeListener() {
                        @Override
                        public void onShow() {
                            playRewardVideo(bubble);
                        }

                        @Override
                        public void onHide() {

                        }
                    });
                } else {
                    DogApi.claimBubbleStep(bubble, this);
                }
                reportEvent("1010051", "entry", "click");

            }
        } else if (data instanceof BubblePosition) {
            SoundPlayer.getInstance().playSound(R.raw.dog_bgm_coins);
            BubblePosition rewardBean = (BubblePosition) data;
            if (rewardBean.getLuckyType() == 1) {
                reportEvent("1010048", "entry", "click");
            } else {
                reportEvent("1010045", "entry", "click");
            }
            // onItemReward finds the slot by identity, so its slot is hidden only if the bean that
            // comes back is this same object.
            DogApi.claimLuckyBubble(rewardBean.getLuckyType(), rewardBean, this);
        }
    }

    @Override
    public void onBubbleAction(SceneItem item, TaskDogBubbleBean bubble) {
        if (dismissed) return;
        TaskBubbleView targetView = null;
        for (int i = 0; i < bubbleViews.size(); i++) {
            TaskBubbleView bubbleView = bubbleViews.get(i);
            Object data = bubbleView.getTag();
            if (data instanceof TaskDogBubbleBean && data == bubble) {
                bubbleView.setTag(null);
                bubbleView.setVisibility(GONE);
                targetView = bubbleView;
            }
        }
        // Step-type rewards add the item's priority as steps and pass the slot's top-left screen
        // corner, for example (120, 640), to the listener. No point is sent when no slot held this
        // bean.
        if (TextUtils.equals(bubble.getType(), "step") || TextUtils.equals(bubble.getType(), "step2") || TextUtils.equals(bubble.getType(), "task")) {
            int steps = item.getPriority();
            DogHomeManager.getInstance().applyStep(steps);
            if (rewardDialogDismissListener != null && targetView != null) {
                int[] location = new int[2];
                targetView.getLocationOnScreen(location);
                Point point = new Point(location[0], location[1]);
                rewardDialogDismissListener.onPointRemoved(point);
            }
        } else {
            // Other types open RewardDialog with the item and pass it the drop listener as its
            // reward listener; the dismiss listener set here does nothing.
            rewardDialog = new RewardDialog((Activity) context);
            rewardDialog.showReward(item);
            rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            rewardDialog.setRewardListener(rewardDialogDismissListener);
        }

    }

    @Override
    public void onBubbleMessage(String message) {
        if (StringUtils.isEmpty(message)) {
            ToastUtils.show(R.string.task_center_dog_bad_net_work);
        } else {
            ToastUtils.show(message);
        }
    }

    @Override
    public void onItemReward(int coins, int size, BubblePosition rewardBean) {
        if (dismissed) return;
        for (int i = 0; i < bubbleViews.size(); i++) {
            TaskBubbleView bubble = bubbleViews.get(i);
            Object data = bubble.getTag();
            if (data instanceof BubblePosition && data == rewardBean) {
                bubble.setTag(null);
                bubble.setVisibility(GONE);
            }
        }
        if (PollingVerifyUtil.isVerifyCodeEnabled()) {
            ToastUtils.show("领取成功");
        } else {
            addCoins(coins, size, rewardBean);
        }
    }

    /**
     * Reuses the claimed bean as the popup payload by overwriting coin and size with the
     * granted values. With a null bean no popup is shown.
     */
    private void addCoins(int coins, int size, BubblePosition rewardBean) {
        if (rewardBean != null) {
            rewardBean.setCoin(coins);
            rewardBean.setSize(size);
            RewardDialogs.showPopupReward(context, rewardBean);
        }
    }

    /**
     * Claims the step only when the video reports success; onReward only shows the load-failed
     * toast.
     */
    private void playRewardVideo(final TaskDogBubbleBean bubble) {
        RewardVideoFlavor.loadRewardVideo((Activity) context, "revideomrdj", new android.support.shadow.rewardvideo.listener.RewardListener() {
            @Override
            public void onRewardState(boolean isSuccess) {
                if (isSuccess) {
                    DogApi.claimBubbleStep(bubble, AllBubbleView.this);
                }
            }

            @Override
            public void onReward(int rewardType) {
                ToastUtils.show(R.string.video_load_failed);
            }
        });
    }

    /**
     * Sends the id, entry and action as given and fills the three remaining fields with empty
     * strings.
     */
    private void reportEvent(String id, String entry, String action) {
        EventReporter.report(id, entry, "", "", "", action);
    }
}

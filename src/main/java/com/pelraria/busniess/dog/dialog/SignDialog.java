/*
 * Runs the daily sign-in dialog: it loads the sign stage data, claims today's reward, renders a
 * seven-column grid of days and offers a video-based doubling. loadData starts a SignApi request,
 * which answers through onHomeStateUpdated on success or onHomeRefreshed on failure. If the day is
 * unclaimed and the call was manual, requestReward claims it, and onRewardReceived updates the
 * grid and texts and shows the dialog. Each RewardItem's sort index works as its state: a claim
 * moves today's item from 6 to 8 (any other value to 9), and doubling moves 8 to 10 (otherwise to
 * 11). reportResult turns that state into a TaskSlot for the OnCollectibleListener.
 */
package com.pelraria.busniess.dog.dialog;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.shadow.view.shape.MultiShapeProfitView;
import android.support.shadow.view.shape.SignShapeAdView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.stats.EventReporter;
import com.pelraria.busniess.dog.adapter.SignAdapter;
import com.pelraria.busniess.dog.animation.DogAnimations;
import com.pelraria.busniess.dog.animation.GoldRewardHelper;
import com.pelraria.busniess.dog.bean.RewardItem;
import com.pelraria.busniess.dog.bean.StageInfo;
import com.pelraria.busniess.dog.bean.TaskProgress;
import com.pelraria.busniess.dog.bean.TaskSlot;
import com.pelraria.busniess.dog.callback.OnAnimationListener;
import com.pelraria.busniess.dog.callback.OnCollectibleListener;
import com.pelraria.busniess.dog.callback.OnHomeUpdateListener;
import com.pelraria.busniess.dog.callback.OnRewardListener;
import com.pelraria.busniess.dog.callback.OnSimpleActionListener;
import com.pelraria.busniess.dog.sign.SignApi;
import com.pelraria.busniess.dog.view.widget.SignGifDialog;
import com.pelraria.busniess.polling.verify.PollingVerifyUtil;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.List;

public class SignDialog extends Dialog implements View.OnClickListener, OnHomeUpdateListener {
    private TextView titleText;
    private TextView descText;
    private RelativeLayout recycleBgLayout;
    private RecyclerView signRecyclerView;
    private TextView doubleText;
    private TextView mulText;
    private ImageView closeImage;
    private Context context;
    private boolean dismissing;
    private GridLayoutManager layoutManager;
    private SignAdapter signAdapter;
    private Animation bgAnimation;
    private AnimatorSet doubleAnim;
    private ImageView bgImage;
    private OnAnimationListener dialogCallback;
    private MultiShapeProfitView adView;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place, never reassigned,
     * and each refill is followed by notifyDataSetChanged.
     */
    private List<RewardItem> signList = new ArrayList<>();
    /**
     * Set while a sign-info request is in flight so repeated loadData calls do not start another;
     * cleared on both the success and the failure callback.
     */
    private boolean requestPending;
    private boolean manual;
    private StageInfo signInfo;
    private int currentIndex;
    /**
     * Null until updateDayText receives an index within signList; onClick, doubleReward and
     * reportResult each handle the null case.
     */
    private RewardItem currentDay;
    private OnCollectibleListener callback;
    private SignGifDialog rewardDialog;
    /**
     * Guards requestReward against overlapping claims; it is cleared when a claim fails, or after
     * the result has been applied.
     */
    private boolean rewardPending;
    private boolean dataReady = true;

    public SignDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initViews(context);
    }

    public void setDialogCallback(OnAnimationListener dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    private void initViews(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.task_center_dog_sign_dialog_item, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // Back key and outside taps do not dismiss; the click handlers close the dialog by calling
        // dismiss().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        titleText = (TextView) findViewById(R.id.tv_title);
        descText = (TextView) findViewById(R.id.tv_dsc);
        recycleBgLayout = (RelativeLayout) findViewById(R.id.rl_recycle_bg);
        signRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_sign);
        doubleText = (TextView) findViewById(R.id.tv_sign_double);
        mulText = (TextView) findViewById(R.id.tv_sign_mul);
        closeImage = (ImageView) findViewById(R.id.im_close);
        closeImage.setOnClickListener(this);
        doubleText.setOnClickListener(this);
        bgImage = (ImageView) findViewById(R.id.im_bg);
        adView = findViewById(R.id.adView);
        signRecyclerView.setItemViewCacheSize(10);
        // A span count of 7 puts seven day cells in each grid row.
        layoutManager = new GridLayoutManager(context, 7);
        signRecyclerView.setLayoutManager(layoutManager);
        signAdapter = new SignAdapter(signList, context);
        signRecyclerView.setAdapter(signAdapter);
        // Cancels both animations started in showDialog and reports onEnd to dialogCallback,
        // matching the onStart sent there.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (bgAnimation != null) {
                    bgAnimation.cancel();
                }
                if (doubleAnim != null) {
                    doubleAnim.cancel();
                }
                if (dialogCallback != null) {
                    dialogCallback.onEnd();
                }
            }
        });
    }

    /**
     * Replaces the list contents rather than the list object because the adapter keeps a reference
     * to signList.
     */
    private void bindSignInfo(StageInfo signBean) {
        signInfo = signBean;
        signList.clear();
        signList.addAll(signBean.getSteps());
        signAdapter.notifyDataSetChanged();
        updateTexts();
    }

    private void updateTexts() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String money = signInfo.getDescription() + "金币";
        builder.append("恭喜获得").append(money);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.task_center_task_reward));
        int length = builder.length();
        // The prefix is four characters and the 金币 suffix two, so the span colours only the
        // description. Example: description 50 gives an 8-character string and span [4,6),
        // covering 50.
        builder.setSpan(colorSpan, 4, length - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(builder);
        SpannableStringBuilder builder2 = new SpannableStringBuilder();
        String daySpan = signInfo.getSortOrder() + "天";
        builder2.append("已连续签到").append(daySpan);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.task_center_task_reward));
        // The prefix is five characters and 天 one, so only the sort-order number is coloured.
        // Example: sort order 3 gives length 7 and span [5,6).
        builder2.setSpan(colorSpan2, 5, builder2.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String cash = signInfo.getStage() + "金币";
        // cashStart drops the two-character 金币 suffix from the coloured range. Example: stage 20
        // gives cash of length 4, so the span runs from end-4 to end-2 over 20. At stage 0 the
        // fixed box label replaces cash and is coloured in full.
        int cashStart = 2;
        if (signInfo.getStage() == 0) {
            cashStart = 0;
            cash = "神秘宝箱";
        }
        builder2.append(" 明日签到可得").append(cash);
        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(context.getResources().getColor(R.color.task_center_task_reward));
        builder2.setSpan(colorSpan3, builder2.length() - cash.length(), builder2.length() - cashStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        descText.setText(builder2);
    }

    /**
     * An index outside signList leaves currentIndex and currentDay unchanged and shows the default
     * multiplier 2. Otherwise the multiplier is amount+1, so amount 1 shows 2. Sort index 10 or
     * 11, the doubled states, switch the button to its signed-in label.
     */
    private void updateDayText(int index) {
        String time = "2";
        if (index < signList.size()) {
            //获取当前状态
            currentIndex = index;
            currentDay = signList.get(currentIndex);
            time = (currentDay.getAmount() + 1) + "";
            if (currentDay.getSortIndex() == 10 || currentDay.getSortIndex() == 11) {
                doubleText.setText("已签到");
            } else {
                doubleText.setText("签到翻倍");
            }
        }
        mulText.setText("翻" + time + "倍");
    }

    /**
     * manual and callback are stored before the verify-code check, so they stay updated even when
     * that check returns early. When logged out nothing happens. The first call with no cached
     * info sends one request; later calls with cached info claim only when its name is "0" and the
     * call is manual.
     */
    public void loadData(boolean manual, OnCollectibleListener callback) {
        this.manual = manual;
        this.callback = callback;
        if (PollingVerifyUtil.isVerifyCodeEnabled()) {
            return;
        }
        if (UserManager.isLoggedIn()) {
            dataReady = true;
            if (signInfo == null) {
                if (!requestPending) {
                    requestPending = true;
                    SignApi.requestSignInfo(this);
                }
            } else {
                if ("0".equals(signInfo.getName())) {//有东西让你领
                    if (manual) {
                        requestReward();
                    }
                }
            }
        }
    }

    /**
     * Clearing signInfo makes the next loadData fetch again. currentDay, the list and this
     * dialog's visibility are left as they are; only the reward popup is dismissed.
     */
    public void reset() {
        signInfo = null;
        requestPending = false;
        rewardPending = false;
        if (rewardDialog != null) {
            rewardDialog.dismiss();
        }
    }

    private void requestReward() {
        if (!rewardPending) {
            rewardPending = true;
            // The claim is keyed by the sort order as a string; a response that arrives after
            // reset has cleared signInfo is not applied.
            SignApi.receiveReward("0", signInfo.getSortOrder() + "", new OnRewardListener() {
                @Override
                public void onRewardReceived(TaskProgress progress) {
                    if (signInfo != null && !dismissing) {
                        // With reward 1 the GIF popup appears first, and the dialog is only
                        // updated, and rewardPending only cleared, when that popup's dismiss
                        // listener fires.
                        if (progress.getReward() == 1) {
                            rewardDialog = new SignGifDialog(context);
                            rewardDialog.setDismissListener(new OnSimpleActionListener() {
                                @Override
                                public void onAction() {
                                    if (signInfo != null) {
                                        SignDialog.this.onRewardReceived(progress);
                                    }
                                    rewardPending = false;
                                }
                            });
                            rewardDialog.show();
                        } else {
                            SignDialog.this.onRewardReceived(progress);
                            rewardPending = false;
                        }
                    }
                }

                @Override
                public void onRewardEmpty() {
                    rewardPending = false;
                    ToastUtils.show("领取失败");
                }
            });
        }
    }

    /**
     * Sets name to "1" so later loadData calls will not claim again, rebuilds the list from the
     * stored steps, and finds today's item by matching the hint against each item's tip. If
     * nothing matches, the first item is used.
     */
    private void onRewardReceived(TaskProgress progress) {
        signInfo.setName("1");
        signList.clear();
        signList.addAll(signInfo.getSteps());
        signInfo.setId(String.valueOf(progress.getCost()));
        int curIndex = 0;
        for (int i = 0; i < signList.size(); i++) {
            if (TextUtils.equals(signInfo.getHint(), signList.get(i).getTip())) {
                curIndex = i;
                break;
            }
        }
        updateDayText(curIndex);
        if (currentDay.getSortIndex() == 6) {
            currentDay.setSortIndex(8);
        } else {
            currentDay.setSortIndex(9);
        }
        signAdapter.notifyDataSetChanged();
        //更新奖励数
        updateTexts();
        reportResult();
        // Shown only if not already visible, so a manual claim while the dialog is open just
        // refreshes it.
        if (!isShowing() && !dismissing) {
            showDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // find is "1" for sort index 9 or 11 and "0" otherwise, including when no day is selected;
        // it goes into the fifth report field.
        String find = "0";
        if (currentDay != null && (currentDay.getSortIndex() == 11 || currentDay.getSortIndex() == 9)) {
            find = "1";
        }
        switch (v.getId()) {
            case R.id.im_close:
                EventReporter.report("1010030", "page", "", "", find, "close");
                dismiss();
                break;
            case R.id.tv_sign_double:
                EventReporter.report("1010031", "entry", "", "", find, "click");
                // The video flow starts before dismiss, and its listener still updates the item
                // and reports after the dialog has closed.
                doubleReward();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only on claimed, not yet doubled days (8 or 9); any other state, or no selected day,
     * does nothing.
     */
    public void doubleReward() {
        if (currentDay == null) return;
        if (currentDay.getSortIndex() == 8 || currentDay.getSortIndex() == 9) {
            requestDouble(context, currentDay);
        }
    }

    private void requestDouble(Context context, RewardItem item) {
        GoldRewardHelper.playCheckinRewardVideo(context, (item.getTotal() + ""), new OnRewardListener() {
            @Override
            public void onRewardReceived(TaskProgress progress) {
                // item is the currentDay captured when the video started, so the new state lands
                // on that item even if currentDay changes in the meantime.
                if (item.getSortIndex() == 8) {
                    item.setSortIndex(10);
                } else {
                    item.setSortIndex(11);
                }
                reportResult();
            }

            @Override
            public void onRewardEmpty() {
                ToastUtils.show("领取失败");
            }
        });
    }

    @Override
    public void onHomeStateUpdated(StageInfo homeBean) {
        if (homeBean != null) {
            bindSignInfo(homeBean);
            if (!"0".equals(homeBean.getName())) {//已经领取过了
                int curIndex = 0;
                for (int i = 0; i < signList.size(); i++) {
                    if (TextUtils.equals(signInfo.getHint(), signList.get(i).getTip())) {
                        curIndex = i;
                        break;
                    }
                }
                updateDayText(curIndex);
                reportResult();
                if (!isShowing() && !dismissing && !dataReady) {
                    showDialog();
                }
            } else {
                if (manual) {
                    requestReward();
                } else {
                    reportResult();
                }
            }
        } else {
            if (manual) {
                ToastUtils.show("网络异常!");
            }
        }
        requestPending = false;
    }

    /**
     * enabled is true for sort index 9 or 11. Indexes 6 and 7 give level 0 and 8 and 9 give level
     * 1, both with the score; anything else gives level 3 with the stage, and enabled then follows
     * whether the next day is 7. Example: current 10 and next 7 give enabled true, level 3. With
     * neither a selected day nor info, the slot is sent with its defaults.
     */
    private void reportResult() {
        TaskSlot result = new TaskSlot();
        if (currentDay != null) {
            if (currentDay.getSortIndex() == 11 || currentDay.getSortIndex() == 9) {
                result.setEnabled(true);
            } else {
                result.setEnabled(false);
            }
            if (currentDay.getSortIndex() == 6 || currentDay.getSortIndex() == 7) {
                result.setLevel(0);
                result.setCount(signInfo.getScore());
            } else if (currentDay.getSortIndex() == 8 || currentDay.getSortIndex() == 9) {
                result.setLevel(1);
                result.setCount(signInfo.getScore());
            } else {
                if ((currentIndex + 1) < signList.size()) {
                    if (signList.get(currentIndex + 1).getSortIndex() == 7) {
                        result.setEnabled(true);
                    } else {
                        result.setEnabled(false);
                    }
                }
                result.setLevel(3);
                result.setCount(signInfo.getStage());
            }
        } else {
            if (signInfo != null) {
                result.setLevel(0);
                result.setCount(signInfo.getScore());
            }
        }
        if (callback != null) {
            callback.onCollectibleTouched(result);
        }
    }

    @Override
    public void onHomeRefreshed() {
        if (!dataReady || manual) {
            ToastUtils.show("网络异常");
        }
        requestPending = false;
    }

    /**
     * The ad shape is applied before show, and the spin and the 1, 1.1, 1 pulse start after it.
     * Both are kept so the dismiss listener can cancel them. Any exception is printed and
     * swallowed, skipping the remaining steps.
     */
    private void showDialog() {
        try {
            applyAdShape();
            show();
            if (dialogCallback != null) {
                dialogCallback.onStart();
            }
            bgAnimation = DogAnimations.spin(bgImage);
            doubleAnim = DogAnimations.pulseScale(doubleText, new float[]{1f, 1.1f, 1f});
            String finish = "0";
            if (currentDay != null && (currentDay.getSortIndex() == 11 || currentDay.getSortIndex() == 9)) {
                finish = "1";
            }
            EventReporter.report("1010030", "page", "", "", finish, "show");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new SignShapeAdView wraps adView and is bound to it each time the dialog is shown.
     */
    private void applyAdShape() {
        if (adView != null) {
            SignShapeAdView shapeView = new SignShapeAdView(adView);
            adView.bindShape(shapeView);
        }
    }
}

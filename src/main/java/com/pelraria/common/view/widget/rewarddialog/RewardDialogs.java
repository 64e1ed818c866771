/*
 * Entry points that build and show reward dialogs. showRewardDialog asks the ad manager for the
 * reward's position, and from inside the ad filter it creates the dialog through DialogFactory and
 * shows it with or without an ad entity. showPopupReward turns a bubble position into a RewardInfo
 * and wires the double-reward button to a reward video. After the video the bubble is claimed and
 * a gold toast may appear. DialogFactory picks the dialog class from the reward type.
 */
package com.pelraria.common.view.widget.rewarddialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.shadow.manager.AdManagerRegistry;
import android.support.shadow.manager.AdManager.AdFilter;
import android.support.shadow.model.AdSource;
import android.support.shadow.rewardvideo.listener.RewardListener;
import android.support.shadow.utils.AdUtils;
import android.text.TextUtils;

import com.android.ots.flavor.RewardVideoFlavor;
import com.pelraria.business.common.manager.BalanceManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.busniess.dog.sign.DogApi;
import com.pelraria.busniess.dog.bean.BubblePosition;
import com.pelraria.busniess.dog.callback.OnItemRewardListener;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.xyz.rundog.R;

public class RewardDialogs {


    /**
     * Nothing happens without a context, info and a non-empty posId, because posId names both the
     * ad source and the manager to ask. The dialog is shown only from the filter callback, so it
     * appears when the manager calls accept.
     */
    public static void showRewardDialog(final Context context, final RewardInfo info, final RewardDialogListener listener) {
        if (context == null || info == null || TextUtils.isEmpty(info.getPosId())) {
            return;
        }
        final AdSource adSource = new AdSource(info.getPosId());
        final String posId = info.getPosId();
        AdManagerRegistry.getManager(posId).requestAds(2, adSource, new AdFilter<NewsEntity>() {


            @Override
            public boolean accept(NewsEntity newsEntity) {
                // A non-Activity context, or one that is finishing or (from API 17) destroyed,
                // rejects the entity and shows nothing.
                if (context != null && context instanceof Activity) {
                    if (((Activity) context).isFinishing()
                            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed())) {
                        return false;
                    }
                    // Each accept call builds a new dialog with the given listener already
                    // attached.
                    BaseRewardDialog rewardDialog = DialogFactory.create(context, info, listener);
                    // With an entity, page info from adSource is applied to it first and accept
                    // returns true; the no-ad branch returns false.
                    if (newsEntity != null) {
                        AdUtils.applyPageInfo(newsEntity, adSource);
                        rewardDialog.bindData(info, newsEntity, posId);
                        rewardDialog.showDialog();
                        return true;
                    } else {
                        // 没有广告时展示不带广告的弹窗
                        rewardDialog.bindData(info, null, posId);
                        rewardDialog.showDialog();
                        return false;
                    }
                }
                return false;
            }
        });


    }


    /**
     * Builds the reward from the bubble. coin is the gold, size is the multiple and the current
     * balance fills the description.
     */
    public static void showPopupReward(final Context context, final BubblePosition position) {
        if (context == null || position == null) {
            return;
        }
        // posId is fixed here, so showRewardDialog always gets a non-empty id on this path.
        RewardInfo rewardInfo = new RewardInfo();
        rewardInfo.setGold(position.getCoin());
        rewardInfo.setMultiple(position.getSize());
        rewardInfo.setPosId("popgoldcoin");
        // The current balance count and money feed the description line, which stays hidden when
        // either is too small.
        rewardInfo.setCoinCount(BalanceManager.getInstance().getBalanceCount());
        rewardInfo.setCashValue(BalanceManager.getInstance().getBalanceMoney());
        // luckyType 1 gives type 2 and claim kind 3. Any other value gives type 3 and claim kind 4.
        rewardInfo.setType(position.getLuckyType() == 1 ? 2 : 3);


        showRewardDialog(context, rewardInfo, new RewardDialogListener() {
            @Override
            public void onDoubleRewardClick(final Dialog dialog) {
                if (context != null && context instanceof Activity) {
                    // The double-reward button loads a reward video under a fixed position id; the
                    // dialog stays open until the video reports its state.
                    RewardVideoFlavor.loadRewardVideo((Activity) context, "revideogoldcoin", new RewardListener() {
                        @Override
                        public void onReward(int code) {
                            // Shows the video_load_failed toast whatever code arrives.
                            ToastUtils.show(R.string.video_load_failed);
                        }

                        @Override
                        public void onRewardState(boolean isClose) {
                            // Any state report dismisses the dialog while the Activity is alive;
                            // the bubble is claimed only when isClose is true.
                            if (dialog != null && context != null
                                    && context instanceof Activity
                                    && !((Activity) context).isFinishing()) {
                                dialog.dismiss();
                            }
                            if (isClose && position != null) {
                                DogApi.claimLuckyBubble(position.getLuckyType() == 1 ? 3 : 4, position, new OnItemRewardListener() {
                                    @Override
                                    public void onItemReward(int coins, int multiple, BubblePosition position) {
                                        // The toast appears only when coins is positive.
                                        if (coins > 0) {
                                            ToastUtils.show(String.format(context.getString(R.string.congratulate_gain_gold), coins));
                                        }
                                    }
                                });

                            }
                        }
                    });
                }
            }

            @Override
            public void onDismiss() {

            }
        });
    }


    static class DialogFactory {
        /**
         * Type 1 gives a FoodRewardDialog; null info or any other type gives a BubbleRewardDialog.
         * The listener is attached before returning, so callers only bind data and show.
         */
        public static BaseRewardDialog create(Context context, RewardInfo info, RewardDialogListener listener) {
            BaseRewardDialog rewardDialog = null;
            if (info != null && info.getType() == 1) {
                rewardDialog = new FoodRewardDialog(context);
            }
            if (rewardDialog == null) {
                rewardDialog = new BubbleRewardDialog(context);
            }
            rewardDialog.setListener(listener);
            return rewardDialog;
        }

    }
}

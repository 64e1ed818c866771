/*
 * Shows a full-screen reward dialog that cannot be cancelled; each concrete subclass supplies the
 * layout and the tracking calls. Callers bind a RewardInfo, an optional ad entity and a source id
 * with bindData, attach a listener, then call showDialog, which does nothing while info is
 * unbound. showDialog fills the ad slot, shows the window, spins the background and fills the
 * button, gold count, description and close countdown. It then reports the page and hands the info
 * to onDataShown. Clicks go to onClick, and dismiss cancels the spin that showDialog started.
 */
package com.pelraria.common.view.widget.rewarddialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.shadow.view.CountCloseView;
import android.support.shadow.view.shape.BubbleShapeAdView;
import android.support.shadow.view.shape.MultiShapeProfitView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.animated.base.AnimatableDrawable;
import com.facebook.imagepipeline.image.ImageInfo;
import com.pelraria.busniess.dog.animation.DogAnimations;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.common.view.widget.DoubleButton;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

import java.text.DecimalFormat;
import java.util.Locale;

public abstract class BaseRewardDialog extends Dialog implements View.OnClickListener{


    protected Context context;
    private ImageView bgImage;
    private TextView goldNumText;
    private DoubleButton doubleButton;
    private TextView descText;
    private CountCloseView closeView;
    private MultiShapeProfitView adView;
    /**
     * Spin started on the background image in showDialog, kept so that dismiss can cancel it.
     */
    private Animation animation;
    private RewardDialogListener listener;
    private SimpleDraweeView moreGoldView;
    /**
     * Set by bindData; showDialog returns early while it is null, and both tracking hooks receive
     * it.
     */
    private RewardInfo info;
    /**
     * Optional ad entity; when it is null the ad slot still gets a null entity, and the close
     * countdown gets 0 instead of 3.
     */
    private NewsEntity news;
    private String sourceId;

    public BaseRewardDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initViews(context);
    }

    /**
     * Runs from the constructor, so getLayoutId is called before any subclass field is
     * initialized. Any lookup may return null because a subclass layout need not contain each id,
     * and later code checks each view before use. Back-press and outside-touch cancelling are off,
     * so the dialog closes only through dismiss.
     */
    private void initViews(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(view);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        goldNumText = (TextView) findViewById(R.id.tv_gold_num);
        doubleButton = findViewById(R.id.double_reward);
        descText = findViewById(R.id.tv_dsc);
        closeView = findViewById(R.id.close);
        bgImage = findViewById(R.id.im_bg);
        adView = findViewById(R.id.adView);
        moreGoldView = findViewById(R.id.draweeview_more_gold);
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }
        if (doubleButton != null) {
            doubleButton.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        // The close path reports the page as closed before dismissing; the double-reward path
        // never dismisses and leaves that to the listener.
        switch (v.getId()) {
            case R.id.close:
                trackPage(info, false);
                dismiss();
                break;
            case R.id.double_reward:
                trackClick(info);
                if (listener != null) {
                    listener.onDoubleRewardClick(this);
                }
                break;
        }
    }

    public void bindData(RewardInfo info, NewsEntity news, String sourceId) {
        this.info = info;
        this.news = news;
        this.sourceId = sourceId;
    }

    public void setListener(RewardDialogListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        if (info == null) {
            return;
        }
        try {
            if (context != null && !isShowing()) {
                // The context is treated as an Activity; a finishing one is skipped so nothing is
                // shown on it.
                if (((Activity) context).isFinishing()) {
                    return;
                }
                // The ad is bound before show(), and a null news entity still goes through the
                // bubble shape.
                showAd(news);
                show();
                animation = DogAnimations.spin(bgImage);
                if (doubleButton != null) {
                    doubleButton.setVisibility(View.VISIBLE);
                    // A multiple of -1 hides the button and a positive value is passed on. A value
                    // of 0 or another negative leaves the button visible with its own multiple.
                    // RewardInfo defaults to 2.
                    if (info.getMultiple() == -1) {
                        doubleButton.setVisibility(View.GONE);
                    } else if (info.getMultiple() > 0) {
                        doubleButton.setMultiple(info.getMultiple());
                    }
                    if (!TextUtils.isEmpty(info.getButtonText())) {
                        doubleButton.setBtnText(info.getButtonText());
                    }
                }
                if (goldNumText != null) {
                    goldNumText.setText("+" + info.getGold());
                }
                updateDescText();
                if (closeView != null) {
                    // The countdown argument is 3 when an ad entity is bound, otherwise 0.
                    closeView.startCountdown(news != null ? 3 : 0);
                }
                if (moreGoldView != null) {
                    playTopGoldAnimation();
                }
                // Tracking and the subclass hook run last, after every view has been filled, so a
                // subclass can override visibility set above.
                trackPage(info, true);
                onDataShown(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the description unless there is at least one coin and at least 0.01 of cash value.
     * Example: coinCount 12345 and cashValue 1.236 give "12,345" (grouping follows the default
     * locale), then the approximate sign, "1.24" and the currency suffix. The joined string is
     * inserted into the mine_gold_num format.
     */
    private void updateDescText() {
        if (descText != null && info != null) {
            int coinCount = info.getCoinCount();
            double cashValue = info.getCashValue();
            if (coinCount <= 0 || cashValue < 0.01) {
                descText.setVisibility(View.GONE);
                return;
            }
            DecimalFormat moneyFormat = new DecimalFormat("#,###");
            String coinStr = moneyFormat.format(coinCount);
            String cashVal = String.format(Locale.CHINA, "≈%.2f元", cashValue);
            String goldDesc = String.format(context.getString(R.string.mine_gold_num), coinStr + cashVal);
            descText.setText(goldDesc);
        }
    }

    /**
     * 展示广告
     */
    private void showAd(NewsEntity news) {
        if (adView != null) {
            // The bubble shape wraps the ad view with the source id, receives the entity, then is
            // bound back onto the ad view.
            BubbleShapeAdView shapeAdView = new BubbleShapeAdView(adView, sourceId);
            shapeAdView.onEntityReady(news);
            adView.bindShape(shapeAdView);
        }
    }

    @Override
    public void dismiss() {
        // Only a live Activity context gets the real dismiss and the listener callback. Exceptions
        // from super.dismiss are dropped so onDismiss still runs, and the spin is cancelled in
        // every case.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
            }
            if (listener != null) {
                listener.onDismiss();
            }
        }
        if (animation != null) {
            animation.cancel();
        }
    }

    /**
     * 滚动顶部金币播放动画
     */
    private void playTopGoldAnimation() {
        // Loads the top-coins animated resource into moreGoldView; of the callbacks, only the
        // final-image one acts.
        ImageLoader.loadResource(context, moreGoldView, R.drawable.task_center_dialog_top_golds, new ControllerListener<ImageInfo>() {

            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }

            @Override
            public void onRelease(String id) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {

            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // Only an AnimatableDrawable is played; any other animatable is left as loaded.
                if (animatable instanceof AnimatableDrawable) {
                    // A start offset of 0 and a repeat count of 0 play the animation from its
                    // start exactly once.
                    ValueAnimator valueAnimator = ((AnimatableDrawable) animatable).createValueAnimator(0);
                    valueAnimator.setRepeatCount(0);
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // After that single run the coins view is hidden.
                            if (moreGoldView != null) {
                                moreGoldView.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                        }
                    });
                    valueAnimator.start();
                }
            }
        });
    }

    /**
     * Hook called at the end of showDialog with the bound info; by default it does nothing.
     */
    protected void onDataShown(RewardInfo rewardInfo) {

    }

    /**
     * Called during construction, before subclass fields are set, so implementations return a
     * constant layout id.
     */
    protected abstract int getLayoutId();

    /**
     * Called on each double-reward click, before the listener is notified.
     */
    abstract void trackClick(RewardInfo info);

    /**
     * show is true when showDialog displays the dialog and false when the close view is clicked.
     */
    abstract void trackPage(RewardInfo info, boolean show);
}

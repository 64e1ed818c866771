/*
 * Draws an animated loading background: a train image whose content scrolls sideways and flips
 * between two frames, diagonal meteors that shrink and fade, and three blinking stars. Nothing
 * starts until the train image's first global layout. That layout measures the image, then starts
 * the main-looper handler loops and the star animations. The handler drives a scroll tick every 30
 * ms, a meteor every 500 ms and train frame swaps every 200 ms. stop() sets the shared stopped
 * flag, clears pending scroll and meteor messages and ends the star sets; the handler and the
 * layout listener check that flag first.
 */
package com.pelraria.busniess.main.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.dog.animation.LinearPointEvaluator;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.xyz.rundog.R;

import java.util.Random;

public class CommonLoadingBgView extends FrameLayout {

    private ImageView trainImage;// 小火车

    private RelativeLayout animRoot;
    private ImageView start1Image;// 星星1
    private ImageView start2Image;// 星星2
    private ImageView start3Image;// 星星3

    private Context context;
    private int screenWidth;// 屏幕宽
    private int trainWidth;// 小火车宽
    private int scrollStep;// 图片滑动步伐

    /**
     * Layout width of the train view minus its drawable's intrinsic width, kept at 0 or above; it
     * picks the scroll position after a wrap.
     */
    private int maxScrollOffset;

    private int scrollInterval;// 滑动间隔
    private int meteorInterval;// 流星生成间隔
    private int trainInterval;
    /**
     * Set only by stop() and never cleared.
     */
    private boolean stopped;

    public CommonLoadingBgView(Context context) {
        super(context);
        screenWidth = ScreenUtils.getScreenWidth(AppContextProvider.getContext());
        scrollStep = 1;
        scrollInterval = 30;
        meteorInterval = 500;
        trainInterval=200;
        initView(context);
    }

    public CommonLoadingBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = ScreenUtils.getScreenWidth(AppContextProvider.getContext());
        scrollStep = 1;
        scrollInterval = 30;
        meteorInterval = 500;
        trainInterval=200;
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.pet_dog_common_loading_item, this);
        trainImage = findViewById(R.id.im_train);
        animRoot = findViewById(R.id.rl_anim_root);
        start1Image = findViewById(R.id.im_start1);
        start2Image = findViewById(R.id.im_start2);
        start3Image = findViewById(R.id.im_start3);
        trainImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // If stop() ran before the first layout, nothing is measured or started.
                if (stopped) {
                    return;
                }
                trainWidth = trainImage.getWidth();
                trainImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (trainImage.getDrawable() != null) {
                    // Example: a 1080 px wide view with a 300 px drawable gives 780; a drawable
                    // wider than the view gives a negative value, clamped to 0 below.
                    maxScrollOffset = trainWidth - trainImage.getDrawable().getIntrinsicWidth();
                    if(maxScrollOffset<=0){
                        maxScrollOffset=0;
                    }
                    // Lifts the image by half its drawable height.
                    trainImage.setTranslationY(-trainImage.getDrawable().getIntrinsicHeight()/2);
                }
                // Clearing first keeps a single scroll loop even if a scroll message was already
                // queued.
                handler.removeMessages(MSG_SCROLL);
                handler.sendEmptyMessageDelayed(MSG_SCROLL, scrollInterval);
                handler.sendEmptyMessageDelayed(MSG_METEOR, meteorInterval);
                // Delays of 1, 500 and 1500 ms stagger the three stars; the returned sets are kept
                // so stop() can end them.
                start1Anim = startBlinkAnimation(start1Image, 1);
                start2Anim = startBlinkAnimation(start2Image, 500);
                start3Anim = startBlinkAnimation(start3Image, 1500);
            }
        });
    }


    private AnimatorSet start1Anim;
    private AnimatorSet start2Anim;
    private AnimatorSet start3Anim;

    public void stop() {
        stopped = true;
        setVisibility(GONE);
        handler.removeMessages(MSG_SCROLL);
        handler.removeMessages(MSG_METEOR);
        if (start1Anim != null) {
            start1Anim.end();
        }
        if (start2Anim != null) {
            start2Anim.end();
        }
        if (start3Anim != null) {
            start3Anim.end();
        }
    }

    private final int MSG_SCROLL = 1;// 滑动消息
    private final int MSG_METEOR = 2;// 流星。。

    private final int MSG_TRAIN = 3;// 火车帧切换
    /**
     * Counts swaps within one run of train frames; reset to 1 when a run starts.
     */
    private int trainFrame;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Also covers MSG_TRAIN, which stop() does not remove: a queued one still arrives but
            // does nothing.
            if (stopped) {
                return;
            }
            switch (msg.what) {
                case MSG_SCROLL:// 小火车
                {
                    // A scroll position of exactly 0, as on the first tick, starts a new run of
                    // frame swaps.
                    if (trainImage.getScrollX() == 0) {
                        // 刚刚开始滑动，则循环播放train动画
                        trainFrame=1;
                        handler.sendEmptyMessageDelayed(MSG_TRAIN, trainInterval);
                    }
                    // scrollX falls by scrollStep each tick; once it reaches -trainWidth it jumps
                    // to screenWidth - maxScrollOffset. Example: screenWidth 1080 and
                    // maxScrollOffset 780 restart it at 300, and the countdown later passes 0
                    // again, starting another frame run.
                    if (trainImage.getScrollX() <= -trainWidth) {
                        // 滑动超过一页，则回到开始位置
                        trainImage.scrollTo(screenWidth - maxScrollOffset, 0);
                    } else {
                        trainImage.scrollBy(-scrollStep, 0);
                    }
                    if (scrollStep == 0) {// 停下来了，则直接返回
                        return;
                    }
                    handler.removeMessages(MSG_SCROLL);
                    handler.sendEmptyMessageDelayed(MSG_SCROLL, scrollInterval);
                }
                break;
                case MSG_METEOR:// 流星
                {
                    // Reposts the next meteor before spawning, so one is added every 500 ms until
                    // stopped.
                    handler.removeMessages(MSG_METEOR);
                    handler.sendEmptyMessageDelayed(MSG_METEOR, meteorInterval);
                    spawnMeteor();
                }
                break;
                case MSG_TRAIN:// 火车
                {
                    // Reposts only while trainFrame is at most 12, so a run handles frames 1 to
                    // 13: thirteen swaps about 200 ms apart, alternating drawables and ending on
                    // pet_dog_train_icon1, the odd frame.
                    if (trainFrame<=12){
                        handler.sendEmptyMessageDelayed(MSG_TRAIN, trainInterval);
                    }
                    if (trainFrame%2==0){
                        trainImage.setImageResource(R.drawable.pet_dog_train_icon);
                    }else{
                        trainImage.setImageResource(R.drawable.pet_dog_train_icon1);
                    }
                    trainFrame++;
                }
                break;
            }
        }
    };

    public void spawnMeteor() {
        final ImageView kiteImage = new ImageView(context);
        Random random = new Random();
        // nextInt(54) yields 0 to 53, so the side is 18 to 71 dp.
        final int kiteSize = DensityUtils.dp2px(18 + random.nextInt(54));// 随机大小
        LayoutParams params = new LayoutParams(kiteSize, kiteSize);
        animRoot.addView(kiteImage, params);
        kiteImage.setImageResource(R.drawable.pet_dog_meteor_icon);

        Point startPoint = new Point();// 起始点
        // x runs from screenWidth/3 to screenWidth/3 + screenWidth - 1. Past the right edge, the
        // overshoot becomes y and x sits one meteor size beyond the edge; otherwise the meteor
        // starts one size above the top. Example: width 1080 and a roll of 900 give 1260, so y is
        // 180 and x is 1080 + kiteSize.
        startPoint.x = screenWidth / 3 + random.nextInt(screenWidth);
        if (startPoint.x > screenWidth) {
            startPoint.y = startPoint.x - screenWidth;
            startPoint.x = screenWidth + kiteSize;
        } else {
            startPoint.y = -kiteSize;
        }
        kiteImage.setX(startPoint.x);
        kiteImage.setY(startPoint.y);

        Point endPoint = new Point();// 终点
        // The end point is six sizes left and six sizes down, so bigger meteors travel further in
        // the same 3000 ms.
        endPoint.x = startPoint.x - kiteSize * 6;
        endPoint.y = startPoint.y + kiteSize * 6;

        ValueAnimator moveAnim = ValueAnimator.ofObject(new LinearPointEvaluator(), startPoint, endPoint);
        moveAnim.setDuration(3000);
        moveAnim.start();
        moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                kiteImage.setX(point.x);
                kiteImage.setY(point.y);
            }
        });

        // Runs alongside the move with the same duration, taking scale and alpha from 1 to 0; its
        // end removes the view from animRoot, so each meteor removes itself.
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, 0f);
        scaleAnim.setDuration(3000);
        scaleAnim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                kiteImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animRoot.removeView(kiteImage);
            }
        });
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                kiteImage.setScaleX(value);
                kiteImage.setScaleY(value);
                kiteImage.setAlpha(value);
            }
        });
        scaleAnim.start();
    }

    /**
     * Fades the view in and out over 3000 ms, repeating forever; the start delay applies only
     * before the first cycle, and the returned set lets the caller end it.
     */
    public AnimatorSet startBlinkAnimation(final View blinkView, int delay) {
        AnimatorSet bis = new AnimatorSet();
        final ObjectAnimator fadeInOut = ObjectAnimator.ofFloat(blinkView, View.ALPHA, 0.0f, 1.0f, 0.0f);
        fadeInOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }
        });
        fadeInOut.setDuration(3000);
        fadeInOut.setStartDelay(delay);
        fadeInOut.setRepeatCount(ObjectAnimator.INFINITE); // 不断重复
        bis.play(fadeInOut);
        bis.start();
        return bis;
    }
}

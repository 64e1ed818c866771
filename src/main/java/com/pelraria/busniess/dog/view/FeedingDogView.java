/*
 * Lets the user drag a food container onto the dog and shows feeding progress with a countdown. A
 * press inside the container starts a drag and moves make it follow the finger. Release snaps it
 * back and calls FeedListener.onFeedDropped when the raw release point lies in the dog rectangle
 * computed in init or in the container's recorded area. updateFeedInfo loads the feed end time and
 * food amounts from DogHomeManager into the progress bar, then either counts down to the end time
 * or shows the grams left. onTick swaps the finished countdown for the grams or hides it.
 */
package com.pelraria.busniess.dog.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelraria.busniess.dog.manager.DogHomeManager;
import com.pelraria.common.view.widget.CustomChronometer;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.xyz.rundog.R;

public class FeedingDogView extends FrameLayout implements CustomChronometer.TimerListener {

    private Context context;
    private FrameLayout feedContainer;
    private FeedListener feedListener;
    /**
     * Dog rectangle in screen pixels, dogSize square, centred horizontally, dogMarginBottom above
     * the screen bottom; e.g. a 1080x2340 screen, dog 300 and margin 200 give left 390, right 690,
     * top 1840, bottom 2140.
     */
    private Rect dropZone = new Rect();
    /**
     * Container's visible rect taken at the first press and stretched to the left screen edge;
     * releasing anywhere in it also counts as a drop.
     */
    private Rect feedArea = new Rect();
    private DogProgress progressBar;
    private CustomChronometer countdownTimer;
    private SimpleDraweeView guideHand;
    /**
     * Container's resting position, recorded on a press while originX is still 0.
     */
    private float originX, originY;
    private float dragWidth;
    private boolean dragging;
    private int dogSize;
    private int dogMarginBottom;
    private int screenWidth;
    private int screenHeight;

    public FeedingDogView(Context context) {
        super(context);
        init(context);
    }

    public FeedingDogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.feeding_dog_view, this);
        this.context = context;
        feedContainer = findViewById(R.id.fg_feeding);
        progressBar = findViewById(R.id.pb_feed);
        countdownTimer = findViewById(R.id.tv_feed_time);
        guideHand = findViewById(R.id.im_guide_hand2);
        progressBar.setProgressColor(0xFFFF6C54);

        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);

        dogSize = context.getResources().getDimensionPixelSize(R.dimen.dog_size);
        dogMarginBottom = context.getResources().getDimensionPixelSize(R.dimen.dog_margin_bottom);
        dropZone.top = screenHeight - dogSize - dogMarginBottom;
        dropZone.bottom = screenHeight - dogMarginBottom;
        dropZone.left = (screenWidth - dogSize) / 2;
        dropZone.right = dropZone.left + dogSize;
    }

    public void updateFeedInfo() {
        long feedEndTime = DogHomeManager.getInstance().getFeedEndTime();
        int foodTotal = DogHomeManager.getInstance().getFoodTotal();
        int remnantFood = DogHomeManager.getInstance().getRemnantFood();

        progressBar.setMax(foodTotal);
        progressBar.setProgress(remnantFood);

        if (feedEndTime > System.currentTimeMillis()) {
            long remainingTime = feedEndTime - System.currentTimeMillis();
            // Pads short remainders to 1 s; e.g. 400 ms left still starts the countdown at 1000
            // ms.
            final long startMills = remainingTime <= 1000 ? 1000 : remainingTime;
            countdownTimer.setVisibility(View.VISIBLE);
            countdownTimer.setCountDown(true);
            countdownTimer.setBase(startMills + SystemClock.elapsedRealtime());
            countdownTimer.setTimerListener(this);
            countdownTimer.startTimer();
        } else {
            countdownTimer.stopTimer();
            countdownTimer.setVisibility(View.VISIBLE);
            countdownTimer.setText(remnantFood + "g");
        }
    }

    public void pauseTimer() {
        countdownTimer.stopTimer();
    }

    public void setDogListener(FeedListener listener) {
        this.feedListener = listener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //判断是否是按住
                if (isTouchInside(feedContainer, event)) {
                    // Recorded only while originX is 0, so the values are the resting position,
                    // taken before any drag moved the container.
                    if (originX == 0) {
                        originX = feedContainer.getX();
                        originY = feedContainer.getY();
                        dragWidth = feedContainer.getWidth();

                        feedContainer.getGlobalVisibleRect(feedArea);
                        feedArea.left = 0;
                    }
                    dragging = true;
                    // Consuming DOWN makes this view receive the MOVE and UP events that follow.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Puts the container's horizontal centre under the finger and its top one
                    // container width above it; for a square container, the finger sits at its
                    // bottom edge.
                    feedContainer.setX(event.getX() - dragWidth / 2);
                    feedContainer.setY(event.getY() - dragWidth);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Snaps back before the drop test, so the container returns whether or not the
                    // drop counts.
                    feedContainer.setX(originX);
                    feedContainer.setY(originY);

                    dragging = false;
                    // Raw screen coordinates, to match the screen-space dropZone and the global
                    // feedArea; both checks lead to the same callback.
                    if (feedListener != null && isInside(dropZone, event)) {
                        feedListener.onFeedDropped();
                    } else if (feedListener != null && isInside(feedArea, event)) {
                        feedListener.onFeedDropped();
                    }
                    return true;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    private boolean isTouchInside(View view, MotionEvent event) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return isInside(rect, event);
    }

    /**
     * Top, bottom and left edges count as inside; the right edge does not.
     */
    private boolean isInside(Rect rect, MotionEvent event) {
        float xEnd = event.getRawX();
        float yEnd = event.getRawY();
        return yEnd >= rect.top && yEnd <= rect.bottom && xEnd >= rect.left && xEnd < rect.right;
    }


    @Override
    public void onTick(long ms) {
        // Acts only once the countdown reaches zero: hides the label when no food was set or none
        // is left, otherwise shows the grams left.
        if (ms <= 0) {
            int foodTotal = DogHomeManager.getInstance().getFoodTotal();
            int remnantFood = DogHomeManager.getInstance().getRemnantFood();
            if (foodTotal == 0 || remnantFood == 0) {
                countdownTimer.setVisibility(View.INVISIBLE);
            } else {
                countdownTimer.setVisibility(View.VISIBLE);
                countdownTimer.setText(remnantFood + "g");
            }
        }
    }

    public void showGuideHand() {
        guideHand.setVisibility(VISIBLE);
        ImageLoader.loadGif(context, guideHand, R.drawable.task_center_dog_guide_hand_gif);
    }

    public void hideGuideHand() {
        guideHand.setVisibility(GONE);
    }

    public interface FeedListener {
        void onFeedDropped();
    }

}

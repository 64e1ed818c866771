package com.pelraria.common.view.widget;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A chronometer on the SystemClock.elapsedRealtime time base that can count down. Counting down,
 * it shows the time left until base and stops by itself at zero; counting up, the time since base.
 * The listener gets the remaining (down) or elapsed (up) milliseconds on every tick, after the text
 * has been updated; at the end of a countdown it gets a value of 0 or less.
 */
public class CustomChronometer extends TextView {

    public interface TimerListener {
        void onTick(long ms);
    }

    private long base;
    private boolean countDown;
    private boolean running;
    private TimerListener listener;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                tick();
                if (running) {
                    postDelayed(this, 1000);
                }
            }
        }
    };

    public CustomChronometer(Context context) {
        super(context);
    }

    public CustomChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
    }

    public void setBase(long base) {
        this.base = base;
    }

    public void setTimerListener(TimerListener listener) {
        this.listener = listener;
    }

    public void startTimer() {
        removeCallbacks(tickRunnable);
        running = true;
        tickRunnable.run();
    }

    public void stopTimer() {
        running = false;
        removeCallbacks(tickRunnable);
    }

    private void tick() {
        long now = SystemClock.elapsedRealtime();
        long ms = countDown ? base - now : now - base;
        long seconds = countDown ? (Math.max(ms, 0) + 999) / 1000 : ms / 1000;
        setText(DateUtils.formatElapsedTime(seconds));
        if (countDown && ms <= 0) {
            running = false;
        }
        if (listener != null) {
            listener.onTick(ms);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tickRunnable);
    }
}

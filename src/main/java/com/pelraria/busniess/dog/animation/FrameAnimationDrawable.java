/*
 * An AnimationDrawable that tracks whether it is running. When it is asked for its last frame
 * while running, with playOnce set and a listener present, it stops, calls onFinish and still
 * selects that frame. start() clears playOnce.
 */
package com.pelraria.busniess.dog.animation;

import android.graphics.drawable.AnimationDrawable;

public class FrameAnimationDrawable extends AnimationDrawable {

    private OnFinishListener finishListener;

    private boolean playOnce;

    private boolean running;

    @Override
    public boolean selectDrawable(int idx) {
        if (finishListener != null && idx >= getNumberOfFrames() - 1 && playOnce && running) {
            stop();
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }
        return super.selectDrawable(idx);
    }

    @Override
    public void start() {
        super.start();
        running = true;
        playOnce = false;
    }

    @Override
    public void stop() {
        running = false;
        super.stop();
    }

    public interface OnFinishListener {
        void onFinish();
    }
}

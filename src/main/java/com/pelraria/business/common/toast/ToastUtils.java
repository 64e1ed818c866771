/*
 * Static toast helpers: every public show overload ends in display, which shows the toast at once
 * on the main thread or posts it there from any other thread. Without a duration,
 * Toast.LENGTH_SHORT is used.
 */
package com.pelraria.business.common.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pelraria.business.AppContextProvider;

/**
 * Shows toasts with the application context. Callers on worker threads are served too: the toast
 * is posted to the main thread.
 */
public class ToastUtils {

    /**
     * Bound to the main looper once, so a post from any thread runs on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void show(String message) {
        display(message, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration) {
        // The string is looked up on the calling thread, before any hand-off to the main thread.
        display(AppContextProvider.getContext().getString(resId), duration);
    }

    private static void display(final String message, final int duration) {
        // Comparing loopers tells whether the caller is on the main thread; a worker thread
        // without a looper gets null and takes the post branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContextProvider.getContext(), message, duration).show();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContextProvider.getContext(), message, duration).show();
                }
            });
        }
    }
}

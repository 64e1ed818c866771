package com.pelraria.lib.common.utils;

import android.app.Activity;
import android.view.WindowManager;

public class KeyboardUtil {

    /**
     * Sets how the window makes room for the soft keyboard: pan moves the whole window up,
     * otherwise the window is resized so the content above the keyboard stays reachable.
     */
    public static void setAdjustMode(Activity activity, boolean pan) {
        int mode = pan ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        activity.getWindow().setSoftInputMode(mode);
    }
}

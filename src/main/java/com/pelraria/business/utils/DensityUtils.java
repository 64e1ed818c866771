package com.pelraria.business.utils;

import android.content.res.Resources;

/**
 * dp/px conversion with the system display metrics, so no Context is needed.
 */
public class DensityUtils {

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

package com.pelraria.business.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

public class NotificationThemeUtils {

    /**
     * True when the system draws notifications on a dark background, judged by the title text
     * colour of the platform notification style: light text means a dark background.
     */
    public static boolean isDarkTheme(Context context) {
        TypedArray array = context.obtainStyledAttributes(
                android.R.style.TextAppearance_Material_Notification_Title,
                new int[]{android.R.attr.textColor});
        int titleColor = array.getColor(0, Color.BLACK);
        array.recycle();
        double luminance = 0.299 * Color.red(titleColor) + 0.587 * Color.green(titleColor)
                + 0.114 * Color.blue(titleColor);
        return luminance > 128;
    }
}

package com.pelraria.lib.common.utils;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {

    /**
     * A filled rectangle of the colour with corners of the given radius in px.
     */
    public static GradientDrawable createRoundDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}

package com.pelraria.common.font;

import android.graphics.Typeface;

/**
 * The typeface for numbers (sign-in days and coins): a condensed bold face, created once.
 */
public class FontManager {
    private static FontManager instance;
    private Typeface typeface;

    private FontManager() {
    }

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
        return typeface;
    }
}

package com.pelraria.common.theme;

import com.pelraria.business.common.manager.DogThemeManager;

/**
 * The theme style reported to H5 pages: 1 when the downloaded dog theme is in use, 0 for the
 * built-in look.
 */
public class ThemeManager {
    private static ThemeManager instance;

    private ThemeManager() {
    }

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public int getThemeStyle() {
        return DogThemeManager.getInstance().isThemeEnabled() ? 1 : 0;
    }
}

/*
 * Resolves a colour resource with the app-wide context from AppContextProvider, so callers pass no
 * Context.
 */
package com.pelraria.business.utils;

import android.support.v4.content.ContextCompat;

import com.pelraria.business.AppContextProvider;

public class ResUtils {

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(AppContextProvider.getContext(), colorResId);
    }
}

/*
 * Builds a LoadingDialog for the given context; the caller then shows and dismisses it.
 */
package com.pelraria.business.common.view.dialog;

import android.content.Context;

public class LoadingDialogFactory {

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }
}

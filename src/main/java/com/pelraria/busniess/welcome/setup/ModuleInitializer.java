/*
 * Runs module setup in a fixed order with the given context: IjkErrorHelper setup, syncing login
 * info, loading the dialog style, and registering modules through ModuleRegistry.
 */
package com.pelraria.busniess.welcome.setup;

import android.content.Context;

import com.pelraria.business.ijk.helper.IjkErrorHelper;
import com.pelraria.busniess.login.manager.LoginHelper;
import com.pelraria.common.init.ModuleRegistry;

public class ModuleInitializer {

    public static void initModules(Context context) {
        IjkErrorHelper.init(context);
        LoginHelper.syncLoginInfo(context);
        android.support.shadow.config.DiaStyleLoader.loadDiaStyle();
        ModuleRegistry.register(context);
    }
}

package com.pelraria.common.init;

import android.content.Context;

import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.xm.xmcommon.XmCommonManager;

/**
 * Common layer start-up: the maker's common SDK. Before the privacy policy has been agreed to it
 * is left alone; PrivacyDialogHelper initialises it on agree.
 */
public class CommonInitializer {

    public static void init(Context context) {
        boolean privacyPending = ConfigStore.getBoolean("key_show_bdd_privacy_policy", true);
        if (!privacyPending) {
            XmCommonManager.getInstance().init(context);
        }
    }
}

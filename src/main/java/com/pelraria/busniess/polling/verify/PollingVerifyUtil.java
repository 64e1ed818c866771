/*
 * Reads the verification-code switch that PollingConfigParser stores, and reports off when it was
 * never set.
 */
package com.pelraria.busniess.polling.verify;

import com.pelraria.business.common.storage.prefs.ConfigStore;

public class PollingVerifyUtil {

    public static boolean isVerifyCodeEnabled() {
        return ConfigStore.getBoolean("polling_verify_code_onff", false);
    }
}

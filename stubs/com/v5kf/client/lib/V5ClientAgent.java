// Stand-in for the V5KF chat SDK, which no registry serves: records init and chat starts (shrunk names kept).
package com.v5kf.client.lib;

import android.content.Context;
import android.os.Bundle;

import com.v5kf.client.lib.a.c;

public class V5ClientAgent {

    public enum ClientOpenMode {
        clientOpenModeDefault
    }

    private static final V5ClientAgent INSTANCE = new V5ClientAgent();

    private static String siteId;
    private static String appId;
    private Bundle lastChatConfig;

    private V5ClientAgent() {
    }

    /** getInstance */
    public static V5ClientAgent a() {
        return INSTANCE;
    }

    /** init: records the ids and answers success. */
    public static void a(Context context, String siteId, String appId, c callback) {
        V5ClientAgent.siteId = siteId;
        V5ClientAgent.appId = appId;
        if (callback != null) {
            callback.b("success");
        }
    }

    /** Starts the chat page: there is none, so the config is only recorded. */
    public void a(Context context, Bundle config) {
        lastChatConfig = config;
    }
}

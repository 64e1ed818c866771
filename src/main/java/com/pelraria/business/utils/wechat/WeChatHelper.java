/*
 * The handle is created and registered on the first getInstance call. Later calls ignore their
 * context and return the same handle, which WeChatSharer uses to send requests.
 */
package com.pelraria.business.utils.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xyz.rundog.R;

/**
 * Holds the app's one WeChat OpenSDK handle, registered with the app id from the string
 * resource wechat_app_id.
 */
public class WeChatHelper {

    private static WeChatHelper instance;

    private final IWXAPI api;

    private WeChatHelper(Context context) {
        // The application context keeps the long-lived singleton from holding an activity.
        Context appContext = context.getApplicationContext();
        String appId = appContext.getString(R.string.wechat_app_id);
        // The third argument turns on the SDK's signature check for this app id.
        api = WXAPIFactory.createWXAPI(appContext, appId, true);
        api.registerApp(appId);
    }

    public static synchronized WeChatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatHelper(context);
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public boolean isWeChatInstalled() {
        return api.isWXAppInstalled();
    }
}

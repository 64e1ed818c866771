/*
 * Initializes the third-party SDKs in one pass with the application context. In order these are
 * the share-install SDK, Glide's view tag id, Fresco, a V5 chat client and two ad SDKs. Install
 * parameters are requested only on the first launch, as AppLaunchState records it, and the SDK
 * delivers them to XmCommonManager through a callback. Exceptions from the Glide tag setup and
 * from the install-parameter request are caught and printed, so the SDKs after them still
 * initialize.
 */
package com.pelraria.busniess.welcome.init;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import com.android.ots.flavor.csj.TtSdkInitializer;
import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.qq.e.comm.managers.GDTADManager;
import com.pelraria.business.app.state.AppLaunchState;
import com.pelraria.lib.common.image.config.FrescoConfigProvider;
import com.sh.sdk.shareinstall.a_2;
import com.sh.sdk.shareinstall.f.c;
import com.v5kf.client.lib.V5ClientAgent;
import com.v5kf.client.lib.f;
import com.xm.xmcommon.XmCommonManager;
import com.xyz.rundog.R;

/**
 * SDK 初始化
 */
public class SdkInitializer {

    public static void init(Application application) {
        initSdks(application);
    }

    private static void initSdks(Application application) {
        Context context = application.getApplicationContext();
        initShareInstall(context);
        try {
            // Glide stores its request tag under this resource id. Any exception is printed and
            // startup continues with Fresco.
            ViewTarget.setTagId(R.id.glide_tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Fresco.initialize(context, FrescoConfigProvider.getConfig(context));
        initEmpty();
        initV5Chat(context);
        TtSdkInitializer.init(application);
        GDTADManager.getInstance().initWith(application, "YOUR_GDT_APP_ID");
    }

    private static void initShareInstall(final Context context) {
        a_2.a().a(context);
        // True only on the launch where AppBootstrap found no stored first-open flag, so this
        // request needs AppBootstrap to have run first.
        if (AppLaunchState.isFirstOpen()) {
            try {
                a_2.a().a(null, new c() {
                    @Override
                    public void a(String str) {
                        // Passes the raw string from the SDK to XmCommonManager, together with the
                        // context captured from initShareInstall.
                        XmCommonManager.getInstance().onInstallParams(context, str);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void initEmpty() {
    }

    private static void initV5Chat(Context context) {
        // Static fields on the chat library are set before V5ClientAgent is called. The authority
        // is built from the package name, so a package a.b gives a.b.fileprovider, and the color
        // comes from the hex string.
        f.a = context.getPackageName() + ".fileprovider";
        f.c = Color.parseColor("#2BB5FF");
        V5ClientAgent.a(context, context.getString(R.string.v5_siteId),
                context.getString(R.string.v5_appID), new com.v5kf.client.lib.a.c() {
                    // Both callback bodies are empty, so nothing reacts to the results of the chat
                    // client's setup.
                    @Override
                    public void a(String errMsg) {

                    }

                    @Override
                    public void b(String state) {

                    }
                });
    }
}

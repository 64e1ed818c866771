// Stand-in for WeChat, the program on the device that the app's WeChat SDK talks to. WeChat is the
// app's host side, so it stands here with the driver, not in the app: the package com.tencent.mm
// signed with the certificate the served SDK checks (read from the SDK), with its launcher screen
// and the provider the SDK queries. It takes the intents the SDK sends it (AppDriver hands them
// over instead of starting them), keeps each request until a test has WeChat answer it, and
// answers through the SDK to the app's WXEntryActivity, as WeChat does.
package com.xyz.rundog;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WeChat {

    static final String PACKAGE = "com.tencent.mm";

    /** The SDK's requests not answered yet, as the intents that brought them. */
    private final List<Intent> pending = new ArrayList<>();
    /** Every request the SDK sent by intent, oldest first. */
    private final List<BaseReq> received = new ArrayList<>();
    private Provider provider;
    private int shown;

    /** Installs WeChat on the device of this test. */
    static WeChat install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature(sdkCertificate())};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(PACKAGE, "com.tencent.mm.ui.LauncherUI");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, main);
        WeChat weChat = new WeChat();
        weChat.provider = Robolectric.buildContentProvider(Provider.class).create("com.tencent.mm.sdk.comm.provider").get();
        return weChat;
    }

    /** The certificate the SDK accepts as WeChat's, as the SDK holds it. */
    private static String sdkCertificate() {
        try {
            Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes WeChat from the device. */
    public void uninstall() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(PACKAGE);
    }

    /** Takes an intent the app started, when it is for WeChat: a request from the SDK, or WeChat opened. */
    boolean take(Intent intent) {
        if (!PACKAGE.equals(intent.getComponent().getPackageName())) {
            return false;
        }
        if (MMessageActV2.MM_MSG_ENTRY_CLASS_NAME.equals(intent.getComponent().getClassName())) {
            pending.add(intent);
            received.add(request(intent.getExtras()));
        } else {
            shown++;
        }
        return true;
    }

    private static BaseReq request(Bundle extras) {
        switch (extras.getInt("_wxapi_command_type")) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                return new SendAuth.Req(extras);
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                return new SendMessageToWX.Req(extras);
            default:
                throw new AssertionError("WeChat takes no request of type " + extras.getInt("_wxapi_command_type"));
        }
    }

    /** The requests the SDK sent to WeChat, oldest first. */
    public List<BaseReq> received() {
        return received;
    }

    /** The mini programs WeChat was asked to launch, as "user name:path". */
    public List<String> miniPrograms() {
        return provider.miniPrograms;
    }

    /** How often WeChat was brought to the front. */
    public int shown() {
        return shown;
    }

    /**
     * Answers the oldest request with the error code (an authorisation with the code), through the
     * SDK to the sending app's WXEntryActivity.
     */
    void answer(int errCode, String code) {
        if (pending.isEmpty()) {
            throw new AssertionError("no request waits in WeChat");
        }
        Intent request = pending.remove(0);
        BaseReq req = request(request.getExtras());
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = code;
            auth.state = ((SendAuth.Req) req).state;
            resp = auth;
        } else {
            resp = new SendMessageToWX.Resp();
        }
        resp.errCode = errCode;
        resp.transaction = req.transaction;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=" + Uri.parse(request.getStringExtra("_mmessage_content")).getQueryParameter("appid");
        args.bundle = answer;
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        };
        MMessageActV2.send(weChat, args);
    }

    /** WeChat's provider for the SDK: it launches the mini programs it is asked for. */
    public static class Provider extends ContentProvider {

        final List<String> miniPrograms = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if ("/launchWXMiniprogram".equals(uri.getPath())) {
                // appId, userName, path, type, extData
                miniPrograms.add(args[1] + ":" + args[2]);
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

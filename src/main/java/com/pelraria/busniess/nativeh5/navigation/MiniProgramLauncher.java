/*
 * Opens a WeChat mini program. When WeChat is installed it sends a WXLaunchMiniProgram request
 * through the shared WeChatHelper API, brings WeChat's launcher activity to the front and returns
 * true. Otherwise it shows a not-installed toast and returns false.
 */
package com.pelraria.busniess.nativeh5.navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.utils.wechat.WeChatHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.xyz.rundog.R;

public class MiniProgramLauncher {

    public static boolean launchMiniProgram(Context context, String path, String userName) {
        if (WeChatHelper.getInstance(context).isWeChatInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // A null or empty userName falls back to the fixed placeholder id. The path is passed
            // as given, and 0 is sent as the mini program type.
            req.userName = !TextUtils.isEmpty(userName) ? userName : "YOUR_MINI_PROGRAM_ID";
            req.path = path;
            req.miniprogramType = 0;
            WeChatHelper.getInstance(context).getApi().sendReq(req);
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            // A failure to start WeChat's launcher is only logged. The request has already been
            // sent, so true is still returned.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            ToastUtils.show(R.string.no_install_weixin);
            return false;
        }
    }
}

/*
 * Runs the first-launch flow: while key_show_bdd_privacy_policy is true, its default, the
 * agreement dialog is shown, otherwise missing permissions are requested straight away. Agreeing
 * clears the flag, initializes XmCommonManager and then, below API 23, dispatches event 14 instead
 * of asking for permissions. Disagreeing opens an exit confirmation that either returns to the
 * agreement dialog or ends the process.
 */
package com.pelraria.busniess.main.popup;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.permission.PermissionUtils;
import com.pelraria.busniess.main.view.dialog.AgreementAgainDialog;
import com.pelraria.busniess.main.view.dialog.AgreementDialog;
import com.pelraria.lib.common.utils.MainHandler;
import com.xm.xmcommon.XmCommonManager;
import com.xyz.rundog.R;

import java.util.List;

/**
 * 首次启动弹窗工具类
 */
public class PrivacyDialogHelper {


    /**
     * 显示首次启动弹窗流程
     * 包括：隐私信息收集弹窗 → 权限请求
     */
    public static void showStartupDialog(Activity activity) {
        boolean show = ConfigStore.getBoolean("key_show_bdd_privacy_policy", true);
        if (show) {
            showPrivacyPolicy(activity);
        } else {
            requestPermissions(activity);
        }
    }

    /**
     * 请求尚未授予的权限
     */
    private static void requestPermissions(Activity activity) {
        // Only permissions reported missing are requested, with request code 1000; a null or empty
        // list requests nothing, and results arrive in the activity's permission-result callback.
        List<String> permissions = PermissionUtils.getMissingPermissions(activity);
        if (permissions == null || permissions.isEmpty()) {
            return;
        }
        String[] strings = new String[permissions.size()];
        permissions.toArray(strings);
        ActivityCompat.requestPermissions(activity, strings, 1000);
    }

    /**
     * 首次启动弹窗
     */
    private static void showPrivacyPolicy(final Activity activity) {
        final AgreementDialog dialog = new AgreementDialog(activity, R.style.WeslyDialog);
        dialog.setCallback(new AgreementDialog.Callback() {
            @Override
            public void onAgree() {
                dialog.dismiss();
                // The flag is cleared before the permission step, so the agreement dialog is not
                // shown again on later launches whatever happens next.
                ConfigStore.putBoolean("key_show_bdd_privacy_policy", false);
                XmCommonManager.getInstance().init(activity.getApplicationContext());

                // Below Android M permissions are granted at install time, so the request is
                // skipped and event 14 is dispatched directly; on M and above this method does not
                // dispatch it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    AppEventHub.getInstance().dispatch(14);
                } else {
                    requestPermissions(activity);
                }
            }

            @Override
            public void onDisagree() {
                dialog.dismiss();
                showExitConfirm(activity);
            }
        });

        // The dialog appears after a 300 ms delay; an exception from show() is caught and the flow
        // goes no further.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    /**
     * 关闭APP-确认弹窗
     */
    private static void showExitConfirm(final Activity activity) {
        final AgreementAgainDialog dialog = new AgreementAgainDialog(activity, R.style.WeslyDialog);
        dialog.setCallback(new AgreementAgainDialog.Callback() {
            @Override
            public void onAgree() {
                dialog.dismiss();
                // Agreeing here opens a fresh agreement dialog, so the two dialogs alternate until
                // the user agrees or exits.
                showPrivacyPolicy(activity);
            }

            @Override
            public void onDisagree() {
                dialog.dismiss();
                System.exit(0);
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

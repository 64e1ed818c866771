/*
 * Routes navigation requests either to the app's launch screen with a page tag or to an H5 page.
 * jump reads a numeric gowhere value from params. If the main screen is on the activity stack,
 * that value picks an H5 page. Otherwise the app's launcher intent is started with the value as
 * intent_tag and, for some values, a URL. Without gowhere, home opens only when the main screen is
 * not running. The intent_tag and intent_url extras are the ones MainActivityLauncher copies to
 * the main screen.
 */
package com.pelraria.common.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelraria.business.app.stack.ActivityStackManager;
import com.pelraria.busniess.main.view.activity.DogMainActivity;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.busniess.nativeh5.view.activity.CommonH5Activity;
import com.pelraria.lib.common.utils.StringUtils;

import java.util.Map;

/**
 * 页面跳转的统一入口
 */
public class PageJumper {

    public static boolean isMainActivityRunning() {
        // Looks the main screen up on the activity stack by its canonical class name.
        return ActivityStackManager.containsActivity(DogMainActivity.class.getCanonicalName());
    }

    public static void jump(Context context, String uri, Map<String, String> params) {
        jumpWithParams(context, uri, params);
    }

    private static void jumpWithParams(Context context, String uri, Map<String, String> params) {
        if (context == null) return;
        // A gowhere key with an empty value counts as missing. Otherwise the text goes through
        // StringUtils.toInt and the resulting number is routed by jumpByState.
        if (params != null && params.containsKey("gowhere")
                && !TextUtils.isEmpty(params.get("gowhere"))) {
            int type = StringUtils.toInt(params.get("gowhere"));
            jumpByState(context, type, uri);
        } else if (!isMainActivityRunning()) {
            jumpHome(context);
        }
    }

    public static void jumpHome(Context context) {
        // Tag 0 means no page: launchWithBundle then sends open_self instead of intent_tag.
        jumpHomeWithTag(context, 0);
    }

    public static void jumpHomeWithTag(Context context, int pageIntentTag) {
        launchWithBundle(context, pageIntentTag, null);
    }

    public static void launchWithBundle(Context context, int pageIntentTag, Bundle bundle) {
        // Starts the package's launcher intent instead of a named activity. FLAG_ACTIVITY_NEW_TASK
        // lets this start from a context that is not an activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A positive tag is put into the given bundle, or a new one. For example, tag 5 with a
        // bundle holding intent_url sends both extras. Tag 0 sends only open_self=true, and any
        // bundle passed in is not attached.
        if (pageIntentTag > 0) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("intent_tag", pageIntentTag);
            intent.putExtras(bundle);
        } else {
            intent.putExtra("open_self", true);
        }
        context.startActivity(intent);
    }

    /**
     * Used while the main screen runs. Only types 5 to 8 open a page, and any other type does
     * nothing. Type 5 needs a non-empty URL.
     */
    public static void jumpToH5Type(Context context, int type, String url) {
        Activity activity = ActivityStackManager.getTopActivity();
        switch (type) {
            case 5:
                if (!TextUtils.isEmpty(url)) {
                    if (activity instanceof CommonH5Activity) {
                        // Skips opening when the top H5 screen already shows this same URL.
                        if (!url.equals(((CommonH5Activity) activity).getUrl())) {
                            H5Navigator.openUrlOrLogin(context, url);
                        }
                    } else {
                        H5Navigator.openUrlOrLogin(context, url);
                    }
                }
                break;
            case 6:
                H5Navigator.openDefaultPage(context);
                break;
            case 7:
                H5Navigator.openCommunityPage(context);
                break;
            case 8:
                H5Navigator.openAltPage(context);
                break;
        }
    }

    private static void jumpByState(Context context, int type, String url) {
        if (isMainActivityRunning()) {
            jumpToH5Type(context, type, url);
        } else {
            jumpByType(context, type, url);
        }
    }

    /**
     * Cold-start routing, in which every branch relaunches the app. Types 2 to 4, 6 to 10, 12, 13,
     * 15 and 16 pass their own number as intent_tag. Type 1 and any unknown value open home with
     * no tag.
     */
    public static void jumpByType(Context context, int type, String url) {
        switch (type) {
            case 1:
                jumpHome(context);
                break;
            case 2:
                jumpHomeWithTag(context, type);
                break;
            case 3:
                jumpHomeWithTag(context, type);
                break;
            case 4:
                jumpHomeWithTag(context, type);
                break;
            case 5:
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_url", url);
                    // Example: type 5 with a URL sends intent_tag 5 and intent_url. With an empty
                    // URL, types 5 and 11 fall back to plain home.
                    launchWithBundle(context, type, bundle);
                } else {
                    jumpHome(context);
                }
                break;
            case 6:
                jumpHomeWithTag(context, type);
                break;
            case 7:
                jumpHomeWithTag(context, type);
                break;
            case 8:
                jumpHomeWithTag(context, type);
                break;
            case 9:
                jumpHomeWithTag(context, type);
                break;
            case 10:
                jumpHomeWithTag(context, type);
                break;
            case 11:
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_url", url);
                    launchWithBundle(context, type, bundle);
                } else {
                    jumpHome(context);
                }
                break;
            case 12:
                jumpHomeWithTag(context, type);
                break;
            case 13:
                jumpHomeWithTag(context, type);
                break;
            case 14:
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_url", url);
                    launchWithBundle(context, type, bundle);
                } else {
                    // Unlike types 5 and 11, an empty URL still launches with tag 14.
                    jumpHomeWithTag(context, type);
                }
                break;
            case 15:
                jumpHomeWithTag(context, type);
                break;
            case 16:
                jumpHomeWithTag(context, type);
                break;
            default:
                jumpHome(context);
                break;
        }
    }
}

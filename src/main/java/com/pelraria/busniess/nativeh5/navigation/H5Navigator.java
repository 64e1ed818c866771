/*
 * Static helpers that route the user to in-app web pages, to outside apps and to a
 * customer-service screen. Most page openers check the login state first. When the user is logged
 * in they call openUrl, which starts CommonH5Activity with a url extra. Otherwise they hand a
 * Bundle tagged with a login_from number to OneKeyLoginManager.routeToLogin. The community, QQ and
 * doc pages also require a non-guest account, while outside launches use getLaunchIntent or an
 * ACTION_VIEW intent, and the boolean ones catch any exception and return false.
 */
package com.pelraria.busniess.nativeh5.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.busniess.login.flow.OneKeyLoginManager;
import com.pelraria.busniess.main.view.activity.DogMainActivity;
import com.pelraria.busniess.nativeh5.view.activity.CommonH5Activity;
import com.v5kf.client.lib.V5ClientAgent;
import com.xyz.rundog.R;

public class H5Navigator {

    /**
     * Starts the web page screen with every extra from the caller's bundle, so the bundle should
     * carry the url key that CommonH5Activity reads. A non-Activity context has no task to join,
     * so NEW_TASK is added only in that case; an Activity context keeps the new screen in its own
     * task.
     */
    public static void startActivityWithExtras(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A logged-out user goes to login with the url kept in the bundle next to login_from 1. The
     * other page openers here pass only their own login_from value (3, 4, 5, 6, 14, 21, 22), so no
     * two entry points share a code.
     */
    public static void openUrlOrLogin(Context context, String url) {
        if (UserManager.isLoggedIn()) {
            openUrl(context, url);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 1);
            bundle.putString("url", url);
            OneKeyLoginManager.getInstance(context).routeToLogin(context, bundle);
        }
    }

    public static void openDefaultPage(Context context) {
        if (UserManager.isLoggedIn()) {
            openUrl(context, UrlConstants.mainUrl);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 3);
            OneKeyLoginManager.getInstance(context).routeToLogin(context, bundle);
        }
    }

    public static void openAltPage(Context context) {
        if (UserManager.isLoggedIn()) {
            openUrl(context, UrlConstants.altUrl);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 4);
            OneKeyLoginManager.getInstance(context).routeToLogin(context, bundle);
        }
    }

    public static void openCommunityPage(Context context) {
        // Needs both a logged-in user and a non-guest account, so a logged-in guest is sent to
        // login just like a logged-out user.
        if (UserManager.isLoggedIn() && !AccountManager.getInstance(context).isGuest()) {
            openUrl(context, UrlConstants.qqBaseUrl);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 5);
            OneKeyLoginManager.getInstance(context).routeToLogin(context, bundle);
        }
    }

    public static void openQqGroupPage(Context context) {
        if (UserManager.isLoggedIn() && !AccountManager.getInstance(context).isGuest()) {
            // Uses the same base url as openCommunityPage with from and qqid parameters appended
            // after an & separator. openQqUserPage differs only in those values and in its
            // login_from.
            openUrl(context, UrlConstants.qqBaseUrl + "&from=1&qqid=gf");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 21);
            OneKeyLoginManager.getInstance(context).routeToLogin(context, bundle);
        }
    }

    public static void openQqUserPage(Context context) {
        if (UserManager.isLoggedIn() && !AccountManager.getInstance(context).isGuest()) {
            openUrl(context, UrlConstants.qqBaseUrl + "&from=5&qqid=gfuser");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 22);
            OneKeyLoginManager.getInstance(context).routeToLogin(context, bundle);
        }
    }

    public static void openDocPage(Context context) {
        if (UserManager.isLoggedIn() && !AccountManager.getInstance(context).isGuest()) {
            // Builds the bundle by hand and goes through startActivityWithExtras; the result is
            // the same single url extra that openUrl would set.
            Bundle bundle = new Bundle();
            bundle.putString("url", UrlConstants.docUrl);
            startActivityWithExtras(context, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 6);
            OneKeyLoginManager.getInstance(context).routeToLogin(context, bundle);
        }
    }

    public static void openWeChat(Context context) {
        // A null result means WeChat has no launch intent. In that case the WeChat web page is
        // opened in whatever app handles ACTION_VIEW.
        Intent intent = getLaunchIntent(context, "com.tencent.mm");
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/"));
        }
        context.startActivity(intent);
    }

    // Returns null when the package has no launch intent
    private static Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = null;
        try {
            // For a package with no launcher entry this returns null, so the putExtra call below
            // throws; the catch swallows that and the method returns null.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.putExtra("open_self", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * NEW_TASK is always added, so any Context works. When no activity handles the uri,
     * ActivityNotFoundException is caught and the method reports false.
     */
    public static boolean openExternalUri(Context context, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean launchPackage(Context context, String packageName) {
        try {
            // A missing package yields a null intent, which is still passed to startActivity
            // inside the try; any exception raised is caught and reported as false.
            context.startActivity(getLaunchIntent(context, packageName));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void openCustomerService(Context context) {
        // Fills the config bundle for the V5ClientAgent call: 10 messages on refresh, 0 on open,
        // and the default open mode passed as its enum ordinal, so the mode travels as an int.
        Bundle config = new Bundle();
        config.putInt("numOfMessagesOnRefresh", 10);
        config.putInt("numOfMessagesOnOpen", 0);
        config.putInt("clientOpenMode", V5ClientAgent.ClientOpenMode.clientOpenModeDefault.ordinal());
        V5ClientAgent.a().a(context, config);
    }

    public static void openNoticePage(Context context) {
        if (UserManager.isLoggedIn()) {
            openUrl(context, UrlConstants.noticeUrl);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 14);
            OneKeyLoginManager.getInstance(context).routeToLogin(context, bundle);
        }
    }

    public static void openMainActivity(Activity activity) {
        Intent intent = new Intent(activity, DogMainActivity.class);
        // setFlags replaces every flag with CLEAR_TOP, so an existing DogMainActivity in the task
        // comes to the front and the activities above it are finished. The slide animations must
        // be set right after startActivity to apply to this transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}

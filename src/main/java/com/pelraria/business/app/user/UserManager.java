package com.pelraria.business.app.user;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.webkit.WebSettings;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.xm.xmcommon.business.location.LocationHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static view of the current user, app and device for request parameters: the account comes
 * from AccountManager, app and device values from the system.
 */
public class UserManager {
    /** App type id sent with every request. */
    private static final String APP_TYPE_ID = "ddlx";
    /** Distribution channel (qid) of this build. */
    private static final String APP_QID = "official";

    private static Context context() {
        return AppContextProvider.getContext();
    }

    private static AccountManager account() {
        return AccountManager.getInstance(context());
    }

    /**
     * The values go into form maps, which take no nulls, so a value the system does not have is "".
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    // ---- account ----

    public static boolean isLoggedIn() {
        return account().isLoggedIn();
    }

    /**
     * A visitor (guest) login: logged in on platform 0.
     */
    public static boolean isTourist() {
        return isLoggedIn() && account().isGuest();
    }

    /**
     * isTourist as the request flag "1"/"0".
     */
    public static String getIsTourist() {
        return isTourist() ? "1" : "0";
    }

    /**
     * A visitor login would replace a signed-in (non-visitor) account, so it is skipped then.
     */
    public static boolean shouldSkipRefresh() {
        return isLoggedIn() && !account().isGuest();
    }

    /**
     * The account id (accid); "" when logged out.
     */
    public static String getAccountId() {
        return account().getAccid();
    }

    /**
     * The login token (lt); "" when logged out.
     */
    public static String getLoginToken() {
        return account().getLoginToken();
    }

    /**
     * The token of the last login, kept after logout.
     */
    public static String getLastLoginToken() {
        return account().getCachedLoginToken();
    }

    /**
     * The inviter's code from the install attribution. The install SDK keeps its parameters to
     * itself in this build, so there is none to send.
     */
    public static String getInviteCode() {
        return "";
    }

    /**
     * The install source from the install attribution; none in this build, as for getInviteCode.
     */
    public static String getFrom() {
        return "";
    }

    // ---- app ----

    public static String getAppTypeId() {
        return APP_TYPE_ID;
    }

    public static String getAppQid() {
        return APP_QID;
    }

    /**
     * The sub-channel; this build is not split below its channel.
     */
    public static String getAppCqid() {
        return APP_QID;
    }

    private static PackageInfo packageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The version name, e.g. "1.2.0".
     */
    public static String getAppVer() {
        return orEmpty(packageInfo().versionName);
    }

    /**
     * The version code as text.
     */
    public static String getAppVerInt() {
        return String.valueOf(packageInfo().versionCode);
    }

    /**
     * First install time in milliseconds, as text.
     */
    public static String getInstallTime() {
        return String.valueOf(packageInfo().firstInstallTime);
    }

    // ---- device ----

    public static String getDeviceId() {
        return orEmpty(Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The IMEI; "" without the phone-state permission.
     */
    public static String getImei() {
        try {
            return orEmpty(telephony().getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The IMSI; "" without the phone-state permission.
     */
    public static String getImsi() {
        try {
            return orEmpty(telephony().getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The serving GSM cell as "lac,cid"; "" without the location permission or a GSM cell.
     */
    public static String getBaseStation() {
        try {
            CellLocation location = telephony().getCellLocation();
            if (location instanceof GsmCellLocation) {
                GsmCellLocation cell = (GsmCellLocation) location;
                return cell.getLac() + "," + cell.getCid();
            }
        } catch (SecurityException e) {
            // No location permission.
        }
        return "";
    }

    /**
     * The advertising ids (OAID/AAID) need a vendor id provider, which this build does not carry.
     */
    public static String getOaid() {
        return "";
    }

    public static String getAaid() {
        return "";
    }

    /**
     * The device model.
     */
    public static String getDevice() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getOs() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The Android SDK level, e.g. "28".
     */
    public static String getSdkVersionName() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getUserAgent() {
        return WebSettings.getDefaultUserAgent(context());
    }

    /**
     * The active connection: "wifi", "mobile" or "none".
     */
    public static String getNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    // ---- location ----

    /**
     * Province, city and position come from the server's location answer that AdLocationConfig
     * keeps in ConfigStore; "" until it has answered.
     */
    public static String getProvince() {
        return ConfigStore.getString("adv_province", "");
    }

    public static String getCity() {
        return ConfigStore.getString("adv_city", "");
    }

    public static String getPosition() {
        return ConfigStore.getString("adv_position", "");
    }

    public static String getLat() {
        return LocationHelper.getInstance().getLatitude();
    }

    public static String getLng() {
        return LocationHelper.getInstance().getLongitude();
    }

    // ---- request parameters ----

    /**
     * App and device identity.
     */
    public static Map<String, String> getBaseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ime", getImei());
        params.put("deviceid", getDeviceId());
        params.put("oaid", getOaid());
        params.put("aaid", getAaid());
        params.put("apptypeid", getAppTypeId());
        params.put("appqid", getAppQid());
        params.put("appcqid", getAppCqid());
        params.put("appver", getAppVer());
        params.put("appverint", getAppVerInt());
        params.put("os", getOs());
        params.put("osversion", getOsVersion());
        params.put("device", getDevice());
        params.put("devicebrand", getDeviceBrand());
        params.put("network", getNetwork());
        return params;
    }

    /**
     * The user and where they are.
     */
    public static Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        params.put("accid", getAccountId());
        params.put("istourist", getIsTourist());
        params.put("province", getProvince());
        params.put("city", getCity());
        params.put("position", getPosition());
        params.put("lat", getLat());
        params.put("lng", getLng());
        return params;
    }

    /**
     * Base params, then extra params (an extra value wins on a shared key); added to every
     * ApiRequest.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = getBaseParams();
        params.putAll(getExtraParams());
        return params;
    }
}

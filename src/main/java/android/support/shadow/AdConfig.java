package android.support.shadow;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.shadow.activity.AdvLandingPageActivity;
import android.support.shadow.manager.AdLocationConfig;
import android.support.shadow.utils.AdUtils;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.manager.CityHistoryManager;
import com.pelraria.business.utils.AppUtils;
import com.pelraria.busniess.polling.AdvFixManager;
import com.pelraria.lib.common.utils.DeviceIdUtils;
import com.pelraria.lib.common.utils.FileUtils;
import com.pelraria.lib.common.utils.NetworkUtil;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.xm.xmcommon.XmCommonParams;
import com.xm.xmcommon.business.location.LocationHelper;
import com.xm.xmcommon.business.source.SourceManager;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Static facade that gives the ad code the host app's identity, device, location, storage and
 * endpoint values, so ad classes depend on this one class.
 */
public class AdConfig {


    public static Context getContext() {
        return com.pelraria.business.AppContextProvider.getContext();
    }

    public static String getChannel() {
        return UserManager.getAppQid();
    }

    public static boolean isLoggedIn() {
        return UserManager.isLoggedIn();
    }

    /**
     * Returns the same value as getShowUrl.
     */
    public static String getShowUrlValue() {
        return getShowUrl();
    }

    /**
     * Bound to the main looper when the class loads. Runnables posted to it from any thread run on
     * the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void openLandingPage(Context context, String url, Object report) {
        AdvLandingPageActivity.start(context, url, report);
    }

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth(getContext());
    }

    public static int getScreenHeight() {

        return ScreenUtils.getScreenHeight(getContext());
    }

    public static String getStringRes(int resId) {
        return getContext().getString(resId);
    }

    public static void showToast(int resId) {
        ToastUtils.show(resId);
    }

    /**
     * The runnable runs ahead of everything already queued on the main thread, not just after it.
     */
    public static void postToFront(Runnable runnable) {
        mainHandler.postAtFrontOfQueue(runnable);
    }

    public static String getCacheString(String key, String defaultValue) {
        return ConfigStore.getString(key, defaultValue);
    }

    public static void putCacheString(String key, String value) {
        ConfigStore.putString(key, value);
    }

    public static long getCacheLong(String key, long defaultValue) {
        return ConfigStore.getLong(key, defaultValue);
    }

    /**
     * The second argument is the value that gets stored, despite its name.
     */
    public static void putCacheLong(String key, long defaultValue) {
        ConfigStore.putLong(key, defaultValue);
    }

    public static void removeCache(String key) {
        ConfigStore.remove(key);
    }

    public static String getAppQid() {
        return UserManager.getAppQid();
    }

    /**
     * 应用类型
     */
    public static String getAppTypeId() {
        return UserManager.getAppTypeId();
    }

    /**
     * 应用版本号
     */
    public static String getAppVersion() {
        return UserManager.getAppVer();
    }

    /**
     * 设备Id
     */
    public static String getDeviceId() {
        return UserManager.getDeviceId();
    }

    public static String getOsVersionName() {
        // There is no separator, so release "13" gives "Android13".
        return "Android" + Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Despite the name, this returns the operator type. getNetworkTypeValue returns the connection
     * type.
     */
    public static int getNetworkType(Context context) {
        return NetworkUtil.getOperatorType(context);
    }

    /**
     * AppVersionInt
     */
    public static String getAppVersionInt() {
        return UserManager.getAppVerInt();
    }

    public static String getImei() {
        return UserManager.getImei();
    }

    public static String getImeiNumber() {
        return UserManager.getImei();
    }

    public static String getDeviceModel() {
        return UserManager.getDevice();
    }

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersionName() {
        return UserManager.getSdkVersionName();
    }


    public static String getDensity() {
        // Uses Java float formatting, so density 3 gives "3.0" and 2.75 gives "2.75".
        return "" + getContext().getResources().getDisplayMetrics().density;
    }

    public static String getDensityDpi() {
        return "" + getContext().getResources().getDisplayMetrics().densityDpi;
    }

    public static String getBrandName() {
        return UserManager.getDeviceBrand();
    }

    /**
     * The context argument is ignored. The same applies to getAccountId and getIdentifier.
     */
    public static boolean isTourist(Context context) {
        return UserManager.isTourist();
    }

    public static String getAccountId(Context context) {
        return UserManager.getAccountId();
    }

    public static String getIdentifier(Context context) {
        return DeviceIdUtils.getIdentifier();
    }

    public static int getNetworkTypeValue() {
        return NetworkUtil.getNetworkType(AdConfig.getContext());
    }

    public static String getCity() {
        // When location is disabled, this returns the text "null" rather than a null reference, so
        // the value can be sent as a parameter as it is.
        return LocationHelper.getInstance().isDisabled() ? "null" : UserManager.getCity();
    }

    public static String getLatitude() {
        return LocationHelper.getInstance().getLatitude();
    }

    public static String getLongitude() {
        return LocationHelper.getInstance().getLongitude();
    }

    public static String getCurrentTimeMillisText() {
        return "" + System.currentTimeMillis();
    }

    public static String[] getIdPair() {
        return AdUtils.getImeiInfo();
    }

    public static String getOaid() {
        return UserManager.getOaid();
    }

    public static String getAaid() {
        return UserManager.getAaid();
    }

    public static String getHisPidc() {
        return CityHistoryManager.getInstance().getProvince();
    }

    public static String getHisPid() {
        return CityHistoryManager.getInstance().getProvinceId();
    }

    public static String getHisCidc() {
        return CityHistoryManager.getInstance().getCity();
    }

    public static String getHisCid() {
        return CityHistoryManager.getInstance().getCityId();
    }

    public static String getProvince() {
        // Same rule as getCity: when location is disabled, this returns the text "null".
        return LocationHelper.getInstance().isDisabled() ? "null" : UserManager.getProvince();
    }

    public static String getBaseStation() {
        return UserManager.getBaseStation();
    }

    public static String getOs() {
        return UserManager.getOs();
    }

    public static String getDateString() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. It
        // uses the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    public static String getAppChannelCp() {
        return UserManager.getAppCqid();
    }

    public static String getAppChannelName() {
        return UserManager.getAppVerInt();
    }

    /**
     * Keeps the middle 16 of the 32 hex characters, at indexes 8 to 23. An empty digest result
     * returns null instead of reaching substring.
     */
    public static String getMd5Segment(String text) {
        String md5 = md5(text);
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        return md5.substring(8, 8 + 16);
    }

    public static String getMd5(String text) {
        return md5(text);
    }

    public static boolean[] getFileFlags(File file) {
        return FileUtils.getFileFlags(file);
    }

    public static void logError(String tag, String message, Throwable e) {
    }

    public static String getClickUrl() {
        return "https://report.example/apppubliclogs/sdkclick";
    }

    public static String getShowUrl() {
        return "https://report.example/apppubliclogs/sdkshow";
    }

    public static String getNewRequestUrl() {
        return "https://report.example/apppubliclogs/sdknewrequest";
    }

    public static String getReturnUrl() {
        return "https://report.example/apppubliclogs/sdkreturn";
    }

    public static String getReportUrl() {
        return "https://report.example/apppubliclogs/sdkreport";
    }
    public static String getInstantUrl() {
        return "https://native.example/appnative/appinstant";
    }
    public static String getCacheUrl() {
        return "https://native.example/appnative/appcache";
    }
    public static String getUnionUrl() {
        return "https://union.example/union/api";
    }
    public static String getHbaseUrl() {
        return "https://native.example/appnative/hbaselink";
    }

    public static String getAppCode() {
        return "ddlx";
    }

    public static String getAppCodeAndroid() {
        return "ddlxandroid";
    }

    public static String getSdkVersion() {
        return "0.3";
    }

    public static void saveLocal(Context context, String contetn) {
        AppUtils.saveLocal(context, contetn);
    }

    public static void loadImage(Context context, ImageView view, String url) {
        ImageLoader.loadImage(context, view, url);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }

    public static boolean isAppInstalled(Context context, String value) {
        return AppUtils.isInstalled(context, value);
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset. If MD5
     * is unavailable, the input is returned unchanged. A null input throws NullPointerException at
     * getBytes.
     */
    private static String md5(String strObj) {
        String resultString = null;
        try {
            resultString = strObj;
            MessageDigest md = MessageDigest.getInstance("MD5");
            resultString = bytesToHex(md.digest(strObj.getBytes()));
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return resultString;
    }

    private static String bytesToHex(byte[] bytes) {

        // Each byte always yields exactly two characters, so a 16-byte digest becomes 32
        // characters. For example, 0x05 becomes "05", not "5".
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        for (int i = 0; i < bytes.length; i++) {
            md5str.append(byteToHex(bytes[i]));
        }
        return md5str.toString();
    }

    private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private static String byteToHex(byte b) {
        // Java bytes are signed. Adding 256 maps -128..-1 to 128..255, which keeps both digit
        // indexes within 0..15. For example, -6 becomes 250, which gives "fa".
        int n = b;
        if (n < 0) {
            n = 256 + n;
        }
        int high = n / 16;
        int low = n % 16;
        return hexDigits[high] + hexDigits[low];
    }

    public static String getSrcPlat() {
        return SourceManager.getInstance().getSrcPlat();
    }

    public static String getSrcQid() {
        return SourceManager.getInstance().getSrcQid();
    }

    /**
     * Builds a new map on each call, with every value read at that moment. The keys are the
     * request parameter names, so renaming a key changes what is sent. "province" and "city" may
     * hold the text "null".
     */
    public static Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("imei", getImei());
        params.put("deviceid", getDeviceId());
        params.put("accid", UserManager.getAccountId());
        params.put("muid", AccountManager.getInstance(AppContextProvider.getContext()).getMid());
        params.put("apptypeid", getAppTypeId());
        params.put("appqid", getAppQid());
        params.put("appcqid", getAppChannelCp());
        params.put("appver", getAppVersion());
        params.put("appverint", getAppVersionInt());
        params.put("os", getOs());
        params.put("osversion", getOsVersionName());
        params.put("device", getDeviceModel());
        params.put("devicebrand", UserManager.getDeviceBrand());
        params.put("province", getProvince());
        params.put("city", getCity());
        params.put("country", UserManager.getCountry());
        params.put("pixel", XmCommonParams.getPixel());
        // "network" is the connection type. "operatortype" below is the carrier type, taken from
        // the similarly named getNetworkType.
        params.put("network", getNetworkTypeValue() + "");
        params.put("istourist", UserManager.getIsTourist());
        params.put("obatchid", XmCommonParams.getObatchId());
        params.put("isyueyu", XmCommonParams.getIsYueyu());
        params.put("aaid", getAaid());
        params.put("oaid", getOaid());
        params.put("appvers", UserManager.getAppVer());
        params.put("appversint", UserManager.getAppVerInt());
        params.put("operatortype", getNetworkType(AppContextProvider.getContext()) + "");
        params.put("basestation", getBaseStation());
        params.put("lat", getLatitude());
        params.put("lng", getLongitude());
        params.put("hispidc", getHisPidc());
        params.put("hispid", getHisPid());
        params.put("hiscidc", getHisCidc());
        params.put("hiscid", getHisCid());
        params.put("srcplat", getSrcPlat());
        params.put("srcqid", getSrcQid());

        return params;
    }

    public static String getLocationInfo() {
        return LocationHelper.getInstance().getLocationInfo();
    }

    public static String getPollingConfig() {
        return AdvFixManager.getInstance().getExt();
    }

    public static String getSdkConfig() {
        return AdLocationConfig.getInstance().getPosition();
    }
}

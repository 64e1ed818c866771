package android.support.shadow.request;

import android.support.shadow.AdConfig;

import com.pelraria.business.app.user.UserManager;
import com.pelraria.lib.common.network.dispatcher.BaseRequest;
import com.pelraria.lib.common.network.dispatcher.IRequest;

/**
 * Base class for ad requests. run() is final, so every subclass refreshes the shared snapshot
 * before its own execute().
 */
public abstract class SdkRequest extends BaseRequest {

    public SdkRequest(String tag, IRequest.Priority priority) {
        super(tag, priority);
    }

    public SdkRequest() {
        this(null, IRequest.Priority.NORMAL);
    }

    /**
     * Device and app values sent with requests. Fields with initializers are read once, when the
     * snapshot is created. The others stay null until refresh(), except accountId, which starts as
     * the text "null".
     */
    public static class DeviceSnapshot {
        public String channel = AdConfig.getChannel();
        public String appCode = AdConfig.getAppCode();
        public String appCodeAndroid = AdConfig.getAppCodeAndroid();
        public String appQid = AdConfig.getAppQid();
        public String appTypeId = AdConfig.getAppTypeId();
        public String appVersion = UserManager.getAppVer();
        public String deviceId = AdConfig.getDeviceId();
        public String osVersion = AdConfig.getOsVersionName();
        public String extra = "null";
        public String city;
        public String province;
        public String operatorType = AdConfig.getNetworkType(AdConfig.getContext()) + "";
        public String manufacturer = AdConfig.getManufacturer();
        public String sdkVersion = AdConfig.getSdkVersion();
        public String appVersionCode = AdConfig.getAppVersionInt();
        public String accountId = "null";
        public String imei = AdConfig.getImeiNumber();
        public String flag = "1";
        public String deviceModel = AdConfig.getDeviceModel();
        public int screenWidth = AdConfig.getScreenWidth();
        public int screenHeight = AdConfig.getScreenHeight();
        public String osName = "Android";
        public String osRelease = AdConfig.getOsRelease();
        public String appVersionName = UserManager.getAppVer();
        public String sdkVersionName = AdConfig.getSdkVersionName();
        public String density = AdConfig.getDensity();
        public String densityDpi = AdConfig.getDensityDpi();
        public String reserved = "0";
        public String brand = AdConfig.getBrandName();
        public String identifier;
        public String networkType;
        public String timestamp;
        public String longitude;
        public String latitude;
        public String oaidPrimary;
        public String oaidSecondary;

        private long lastRefresh;

        // Refreshes the changing values at most once per minute
        synchronized void refresh() {
            // Refreshes at most once per 60,000 ms. lastRefresh starts at 0, so the first call
            // always refreshes.
            if (System.currentTimeMillis() - lastRefresh > 1000 * 60) {
                accountId = AdConfig.isTourist(AdConfig.getContext())
                        ? AdConfig.getAccountId(AdConfig.getContext())
                        : "null";
                networkType = AdConfig.getNetworkTypeValue() + "";
                province = AdConfig.getProvince();
                // Appending "" turns a null coordinate into the text "null".
                latitude = AdConfig.getLatitude() + "";
                longitude = AdConfig.getLongitude() + "";
                timestamp = AdConfig.getCurrentTimeMillisText() + "";
                identifier = AdConfig.getIdentifier(AdConfig.getContext());
                city = AdConfig.getCity();
                lastRefresh = System.currentTimeMillis();
                // getIdPair must return at least two elements, or this throws.
                String[] idsOfImei = AdConfig.getIdPair();
                oaidSecondary = idsOfImei[1];
                oaidPrimary = idsOfImei[0];
            }
        }

    }

    /**
     * A single snapshot is shared by all requests and created on first use.
     */
    protected static DeviceSnapshot sharedSnapshot;

    /**
     * Only the first caller creates the snapshot. refresh() is synchronized on the snapshot, so
     * concurrent requests update it one at a time.
     */
    private void refreshSnapshot() {
        if (sharedSnapshot == null) {
            synchronized (SdkRequest.class) {
                if (sharedSnapshot == null) {
                    sharedSnapshot = new DeviceSnapshot();
                }
            }
        }
        sharedSnapshot.refresh();
    }

    @Override
    public final void run() {
        refreshSnapshot();
        execute();
    }

    protected abstract void execute();

}

/*
 * Implements AdConfigService by reading each value from AdConfig and mapping null or empty results
 * to the literal string "null". Most getters cache their value in a private field on the first
 * call and keep it for the life of the object. The position, account, coordinate, time, network
 * and city getters instead read AdConfig afresh each time. getIsCustomImei, getRefer and getToken
 * follow their own rules, noted below.
 */
package android.support.shadow.impl;

import android.support.shadow.AdConfig;
import android.support.shadow.interfaces.AdConfigService;
import android.text.TextUtils;

import com.pelraria.business.app.user.UserManager;

public class DeviceInfo implements AdConfigService {

    private String deviceId;

    private String imei;

    private String imsi;

    private String macAddress;

    private String ssid;

    private String brand;

    private String model;

    private String networkType;

    private String osVersion;

    private String sdkName;

    private String userAgent;

    private String appVersionCode;

    private String location;


    private String latitude;

    private String longitude;

    private String altitude;

    private String speed;

    private String bearing;

    private String accuracy;

    private String provider;

    private String carrier;


    @Override
    public String getUserAgent() {
        // Caches AdConfig.getChannel() in deviceId. Only a null result is fetched again on a later
        // call; an empty one stays cached and keeps reporting "null". The other caching getters
        // follow the same rule.
        if (deviceId == null) {
            deviceId = AdConfig.getChannel();
        }
        return TextUtils.isEmpty(deviceId) ? "null" : deviceId;
    }

    @Override
    public String getSoftType() {
        if (imei == null) {
            imei = AdConfig.getAppCode();
        }
        return TextUtils.isEmpty(imei) ? "null" : imei;
    }

    @Override
    public String getSoftName() {
        if (imsi == null) {
            imsi = AdConfig.getAppCodeAndroid();
        }
        return TextUtils.isEmpty(imsi) ? "null" : imsi;
    }

    @Override
    public String getPosition() {
        // Read on every call, not cached.
        String simSerial = AdConfig.getProvince();
        return TextUtils.isEmpty(simSerial) ? "null" : simSerial;
    }

    @Override
    public String getImei() {
        // One getIdPair call fills two fields: index 0 goes to ssid, which getIsCustomImei reads,
        // and index 1 goes to macAddress, which is returned here.
        if (macAddress == null) {
            String[] idPair = AdConfig.getIdPair();
            ssid = idPair[0];
            macAddress = idPair[1];
        }
        return TextUtils.isEmpty(macAddress) ? "null" : macAddress;
    }

    @Override
    public String getQid() {
        if (brand == null) {
            brand = AdConfig.getAppQid();
        }
        return TextUtils.isEmpty(brand) ? "null" : brand;
    }

    @Override
    public String getTypeId() {
        if (model == null) {
            model = AdConfig.getAppTypeId();
        }
        return TextUtils.isEmpty(model) ? "null" : model;
    }

    @Override
    public String getVersion() {
        if (networkType == null) {
            // Caches AdConfig.getAppVersion() in networkType.
            networkType = AdConfig.getAppVersion();
        }
        return TextUtils.isEmpty(networkType) ? "null" : networkType;
    }


    @Override
    public String getTtAccId() {
        // Only a tourist account reports its account id; for any other account the result is
        // "null".
        String simOperator = AdConfig.isTourist(AdConfig.getContext()) ? AdConfig.getAccountId(AdConfig.getContext()) : "null";
        return TextUtils.isEmpty(simOperator) ? "null" : simOperator;
    }

    @Override
    public String getDeviceId() {
        if (osVersion == null) {
            // Caches AdConfig.getDeviceId() in osVersion.
            osVersion = AdConfig.getDeviceId();
        }
        return TextUtils.isEmpty(osVersion) ? "null" : osVersion;
    }

    @Override
    public String getOs() {
        // Caches AdConfig.getOsVersionName() in sdkName.
        if (sdkName == null) {
            sdkName = AdConfig.getOsVersionName();
        }
        return TextUtils.isEmpty(sdkName) ? "null" : sdkName;
    }

    @Override
    public String getLat() {
        // "" + value is never empty, so the result is the value's string form; a null value also
        // prints as "null" through the concatenation. getLng, getCoordTime and getNetwork build
        // their text the same way.
        String screenWidth = "" + AdConfig.getLatitude();
        return TextUtils.isEmpty(screenWidth) ? "null" : screenWidth;
    }

    @Override
    public String getLng() {
        String screenHeight = "" + AdConfig.getLongitude();
        return TextUtils.isEmpty(screenHeight) ? "null" : screenHeight;
    }

    @Override
    public String getCoordTime() {
        String dpi = "" + AdConfig.getCurrentTimeMillisText();
        return TextUtils.isEmpty(dpi) ? "null" : dpi;
    }

    @Override
    public String getVendor() {
        if (userAgent == null) {
            // Caches AdConfig.getManufacturer() in userAgent.
            userAgent = AdConfig.getManufacturer();
        }
        return TextUtils.isEmpty(userAgent) ? "null" : userAgent;
    }

    @Override
    public String getNetwork() {
        String totalMemory = "" + AdConfig.getNetworkTypeValue();
        return TextUtils.isEmpty(totalMemory) ? "null" : totalMemory;
    }

    @Override
    public String getOperatorType() {
        if (appVersionCode == null) {
            // Caches the network type as text in appVersionCode on the first call, so later
            // network changes are not seen by this object.
            appVersionCode = "" + AdConfig.getNetworkType(AdConfig.getContext());
        }
        return TextUtils.isEmpty(appVersionCode) ? "null" : appVersionCode;
    }

    @Override
    public String getCity() {
        String cpuAbi = AdConfig.getCity();
        return TextUtils.isEmpty(cpuAbi) ? "null" : cpuAbi;
    }

    @Override
    public String getAppVersion() {
        if (location == null) {
            // Caches AdConfig.getAppChannelName() in location.
            location = AdConfig.getAppChannelName();
        }
        return TextUtils.isEmpty(location) ? "null" : location;
    }

    @Override
    public String getIsCustomImei() {
        // Returns ssid untouched. It stays null until getImei has run, and an empty value is not
        // turned into "null".
        return ssid;
    }

    @Override
    public String getOaid() {
        if (latitude == null) {
            latitude = AdConfig.getOaid();
        }
        return TextUtils.isEmpty(latitude) ? "null" : latitude;
    }

    @Override
    public String getAaid() {
        if (longitude == null) {
            longitude = AdConfig.getAaid();
        }
        return TextUtils.isEmpty(longitude) ? "null" : longitude;
    }

    @Override
    public String getHisPidc() {
        if (altitude == null) {
            altitude = AdConfig.getHisPidc();
        }
        return TextUtils.isEmpty(altitude) ? "null" : altitude;
    }

    @Override
    public String getHisPid() {
        if (speed == null) {
            speed = AdConfig.getHisPid();
        }
        return TextUtils.isEmpty(speed) ? "null" : speed;
    }

    @Override
    public String getHisCidc() {
        if (bearing == null) {
            bearing = AdConfig.getHisCidc();
        }
        return TextUtils.isEmpty(bearing) ? "null" : bearing;
    }

    @Override
    public String getHisCid() {
        if (accuracy == null) {
            accuracy = AdConfig.getHisCid();
        }
        return TextUtils.isEmpty(accuracy) ? "null" : accuracy;
    }

    @Override
    public String getSrcPlat() {
        if (provider == null) {
            provider = AdConfig.getSrcPlat();
        }
        return TextUtils.isEmpty(provider) ? "null" : provider;
    }

    @Override
    public String getSrcQid() {
        if (carrier == null) {
            carrier = AdConfig.getSrcQid();
        }
        return TextUtils.isEmpty(carrier) ? "null" : carrier;
    }

    @Override
    public String getRefer() {
        // Constant; nothing is looked up.
        return "null";
    }

    /**
     * The current login token; "" when logged out.
     */
    @Override
    public String getToken() {
        // Not cached and not mapped to "null", unlike the other getters.
        return UserManager.getLoginToken();
    }

}

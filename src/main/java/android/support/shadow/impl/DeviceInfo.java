package android.support.shadow.impl;

import android.support.shadow.AdConfig;
import android.support.shadow.interfaces.AdConfigService;
import android.text.TextUtils;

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
    public String getDeviceId() {
        if (deviceId == null) {
            deviceId = AdConfig.getChannel();
        }
        return TextUtils.isEmpty(deviceId) ? "null" : deviceId;
    }

    @Override
    public String getImei() {
        if (imei == null) {
            imei = AdConfig.getAppCode();
        }
        return TextUtils.isEmpty(imei) ? "null" : imei;
    }

    @Override
    public String getImsi() {
        if (imsi == null) {
            imsi = AdConfig.getAppCodeAndroid();
        }
        return TextUtils.isEmpty(imsi) ? "null" : imsi;
    }

    @Override
    public String getSimSerial() {
        String simSerial = AdConfig.getProvince();
        return TextUtils.isEmpty(simSerial) ? "null" : simSerial;
    }

    @Override
    public String getMacAddress() {
        if (macAddress == null) {
            String[] idPair = AdConfig.getIdPair();
            ssid = idPair[0];
            macAddress = idPair[1];
        }
        return TextUtils.isEmpty(macAddress) ? "null" : macAddress;
    }

    @Override
    public String getBrand() {
        if (brand == null) {
            brand = AdConfig.getAppQid();
        }
        return TextUtils.isEmpty(brand) ? "null" : brand;
    }

    @Override
    public String getModel() {
        if (model == null) {
            model = AdConfig.getAppTypeId();
        }
        return TextUtils.isEmpty(model) ? "null" : model;
    }

    @Override
    public String getNetworkType() {
        if (networkType == null) {
            networkType = AdConfig.getAppVersion();
        }
        return TextUtils.isEmpty(networkType) ? "null" : networkType;
    }


    @Override
    public String getSimOperator() {
        String simOperator = AdConfig.isTourist(AdConfig.getContext()) ? AdConfig.getAccountId(AdConfig.getContext()) : "null";
        return TextUtils.isEmpty(simOperator) ? "null" : simOperator;
    }

    @Override
    public String getOsVersion() {
        if (osVersion == null) {
            osVersion = AdConfig.getDeviceId();
        }
        return TextUtils.isEmpty(osVersion) ? "null" : osVersion;
    }

    @Override
    public String getSdkName() {
        if (sdkName == null) {
            sdkName = AdConfig.getOsVersionName();
        }
        return TextUtils.isEmpty(sdkName) ? "null" : sdkName;
    }

    @Override
    public String getScreenWidth() {
        String screenWidth = "" + AdConfig.getLatitude();
        return TextUtils.isEmpty(screenWidth) ? "null" : screenWidth;
    }

    @Override
    public String getScreenHeight() {
        String screenHeight = "" + AdConfig.getLongitude();
        return TextUtils.isEmpty(screenHeight) ? "null" : screenHeight;
    }

    @Override
    public String getDpi() {
        String dpi = "" + AdConfig.getCurrentTimeMillisText();
        return TextUtils.isEmpty(dpi) ? "null" : dpi;
    }

    @Override
    public String getUserAgent() {
        if (userAgent == null) {
            userAgent = AdConfig.getManufacturer();
        }
        return TextUtils.isEmpty(userAgent) ? "null" : userAgent;
    }

    @Override
    public String getTotalMemory() {
        String totalMemory = "" + AdConfig.getNetworkTypeValue();
        return TextUtils.isEmpty(totalMemory) ? "null" : totalMemory;
    }

    @Override
    public String getAppVersionCode() {
        if (appVersionCode == null) {
            appVersionCode = "" + AdConfig.getNetworkType(AdConfig.getContext());
        }
        return TextUtils.isEmpty(appVersionCode) ? "null" : appVersionCode;
    }

    @Override
    public String getCpuAbi() {
        String cpuAbi = AdConfig.getCity();
        return TextUtils.isEmpty(cpuAbi) ? "null" : cpuAbi;
    }

    @Override
    public String getLocation() {
        if (location == null) {
            location = AdConfig.getAppChannelName();
        }
        return TextUtils.isEmpty(location) ? "null" : location;
    }

    @Override
    public String getSsid() {
        return ssid;
    }

    @Override
    public String getLatitude() {
        if (latitude == null) {
            latitude = AdConfig.getOaid();
        }
        return TextUtils.isEmpty(latitude) ? "null" : latitude;
    }

    @Override
    public String getLongitude() {
        if (longitude == null) {
            longitude = AdConfig.getAaid();
        }
        return TextUtils.isEmpty(longitude) ? "null" : longitude;
    }

    @Override
    public String getAltitude() {
        if (altitude == null) {
            altitude = AdConfig.getHisPidc();
        }
        return TextUtils.isEmpty(altitude) ? "null" : altitude;
    }

    @Override
    public String getSpeed() {
        if (speed == null) {
            speed = AdConfig.getHisPid();
        }
        return TextUtils.isEmpty(speed) ? "null" : speed;
    }

    @Override
    public String getBearing() {
        if (bearing == null) {
            bearing = AdConfig.getHisCidc();
        }
        return TextUtils.isEmpty(bearing) ? "null" : bearing;
    }

    @Override
    public String getAccuracy() {
        if (accuracy == null) {
            accuracy = AdConfig.getHisCid();
        }
        return TextUtils.isEmpty(accuracy) ? "null" : accuracy;
    }

    @Override
    public String getProvider() {
        if (provider == null) {
            provider = AdConfig.getSrcPlat();
        }
        return TextUtils.isEmpty(provider) ? "null" : provider;
    }

    @Override
    public String getCarrier() {
        if (carrier == null) {
            carrier = AdConfig.getSrcQid();
        }
        return TextUtils.isEmpty(carrier) ? "null" : carrier;
    }

    @Override
    public String getEmptyValue() {
        return "null";
    }

}

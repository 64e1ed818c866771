package android.support.shadow.interfaces;

/**
 * App, device and location values sent with the DSP and union reports. A value the app does not
 * have comes back as the text "null".
 */
public interface AdConfigService {

    String getUserAgent();

    String getSoftType();

    String getSoftName();

    String getPosition();

    String getImei();

    String getQid();

    String getTypeId();

    String getVersion();

    String getTtAccId();

    String getDeviceId();

    String getOs();

    String getLat();

    String getLng();

    String getCoordTime();

    String getVendor();

    String getNetwork();

    String getOperatorType();

    String getCity();

    String getAppVersion();

    String getIsCustomImei();

    String getOaid();

    String getAaid();

    String getHisPidc();

    String getHisPid();

    String getHisCidc();

    String getHisCid();

    String getSrcPlat();

    String getSrcQid();

    String getRefer();

    /**
     * The signature token TrackingUrls.appendSignature puts after "_XYZ_".
     */
    String getToken();
}

// Stand-in for the maker's xmcommon SDK, which no registry serves: location is disabled and has no fix.
package com.xm.xmcommon.business.location;

public class LocationHelper {

    private static final LocationHelper INSTANCE = new LocationHelper();

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public boolean isDisabled() {
        return true;
    }

    public String getLatitude() {
        return "";
    }

    public String getLongitude() {
        return "";
    }

    public String getLocationInfo() {
        return "";
    }
}

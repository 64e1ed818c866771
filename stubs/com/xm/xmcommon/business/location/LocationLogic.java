// Stand-in for the maker's xmcommon SDK, which no registry serves: location is disabled, so nothing starts.
package com.xm.xmcommon.business.location;

public class LocationLogic {

    private static final LocationLogic INSTANCE = new LocationLogic();

    private LocationLogic() {
    }

    public static LocationLogic getInstance() {
        return INSTANCE;
    }

    public void startLocation() {
    }
}

// Stand-in for the maker's xmlog SDK, which no registry serves: device info refresh, logged only.
package com.xm.xmlog;

import android.util.Log;

public class XmLogDeviceManager {

    private static final XmLogDeviceManager INSTANCE = new XmLogDeviceManager();

    private XmLogDeviceManager() {
    }

    public static XmLogDeviceManager getInstance() {
        return INSTANCE;
    }

    public void refreshDeviceInfo() {
        Log.i("XmLog", "refresh device info");
    }
}

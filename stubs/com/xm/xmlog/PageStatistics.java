// Stand-in for the maker's xmlog SDK, which no registry serves: writes page starts and ends to android.util.Log.
package com.xm.xmlog;

import android.util.Log;

public class PageStatistics {

    private static final String TAG = "XmLog";

    private PageStatistics() {
    }

    public static void onPageStart(String pageId) {
        Log.i(TAG, "page start " + pageId);
    }

    public static void onPageEnd(String pageId) {
        Log.i(TAG, "page end " + pageId);
    }
}

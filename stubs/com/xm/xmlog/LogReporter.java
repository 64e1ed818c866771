// Stand-in for the maker's xmlog SDK, which no registry serves: writes reported events to android.util.Log.
package com.xm.xmlog;

import android.util.Log;

import com.xm.xmlog.bean.LogEvent;

public class LogReporter {

    private static final String TAG = "XmLog";
    private static final LogReporter INSTANCE = new LogReporter();

    private LogReporter() {
    }

    public static LogReporter getInstance() {
        return INSTANCE;
    }

    public void report(LogEvent event) {
        Log.i(TAG, "report " + event);
    }

    public void onUserLogin() {
        Log.i(TAG, "user login");
    }
}

package com.pelraria.business.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Asked for at start-up: the phone state (device info, operator type), the location, and
     * external storage, where shared images are written.
     */
    private static final String[] STARTUP_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The start-up permissions not granted yet, in request order. Empty when all are granted.
     */
    public static List<String> getMissingPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : STARTUP_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * True when every result is PERMISSION_GRANTED. An empty result (a cancelled request) counts
     * as not granted.
     */
    public static boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

// Stand-in for the Shumei anti-fraud SDK, which no registry serves: a device id stable for the process.
package com.ishumei.smantifraud;

import java.util.UUID;

public class SmAntiFraud {

    private static final String DEVICE_ID = UUID.randomUUID().toString().replace("-", "");

    private SmAntiFraud() {
    }

    public static String getDeviceId() {
        return DEVICE_ID;
    }
}

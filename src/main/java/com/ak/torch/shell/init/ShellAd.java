package com.ak.torch.shell.init;

import android.content.Context;

import com.ak.torch.shell.util.ShellUtil;

/**
 * The loaded ad SDK core: the context and class loader it was loaded with, and the SDK version it
 * was initialised for.
 */
public class ShellAd {

    private final Context context;
    private final ClassLoader classLoader;
    private volatile int sdkVersion;

    ShellAd(Context context, ClassLoader classLoader) {
        this.context = context;
        this.classLoader = classLoader;
    }

    public void init(int sdkVersion) {
        this.sdkVersion = sdkVersion;
        ShellUtil.logMonitor("core initialised, sdk " + sdkVersion);
    }
}

package com.ak.torch.core.config;

import android.content.Context;

/**
 * Shared settings of the ad SDK shell: the context and ads id the core is loaded with, and
 * whether ShellUtil logs.
 */
public class ShellConfig {

    public static Context context;

    public static String adsId;

    public static boolean debug;
}

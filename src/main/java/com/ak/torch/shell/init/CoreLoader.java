package com.ak.torch.shell.init;

import android.content.Context;

import com.ak.torch.shell.util.ShellUtil;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * Loads the ad SDK core that the app ships as an asset: copies it into the app's files and opens
 * it with a class loader of its own.
 */
final class CoreLoader {

    private static final String CORE_FILE = "torch_core.apk";

    private CoreLoader() {
    }

    /**
     * Returns null when there is no context or the core cannot be copied or opened (for example
     * when the app ships no core); the cause is logged.
     */
    static ShellAd load(Context context) {
        if (context == null) {
            ShellUtil.logOutput("core not loaded: no context");
            return null;
        }
        try {
            String dir = context.getFilesDir().getAbsolutePath() + File.separator + "torch";
            if (!ShellUtil.ensureDirectory(dir)) {
                ShellUtil.logOutput("core not loaded: cannot create " + dir);
                return null;
            }
            File coreFile = new File(dir, CORE_FILE);
            int length = ShellUtil.copyAssetToFile(context, CORE_FILE, coreFile);
            ShellUtil.logMonitor("core copied, length " + length);
            ClassLoader classLoader = new DexClassLoader(coreFile.getAbsolutePath(), dir, null,
                    context.getClassLoader());
            return new ShellAd(context, classLoader);
        } catch (Throwable e) {
            ShellUtil.logWithThrowable("core not loaded", e);
            return null;
        }
    }
}

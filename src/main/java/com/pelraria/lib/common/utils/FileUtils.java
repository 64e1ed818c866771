package com.pelraria.lib.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * The shared storage root under which the app keeps its own folders.
     */
    public static File getRootDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Two flags for a directory: [0] it exists or its parent is writable, so it can be used or
     * created; [1] it exists.
     */
    public static boolean[] getFileFlags(File file) {
        boolean exists = file.exists();
        File parent = file.getParentFile();
        boolean usable = exists || (parent != null && parent.canWrite());
        return new boolean[]{usable, exists};
    }

    /**
     * The total size in bytes of the files under folder (0 for a missing folder).
     */
    public static long getFolderSize(File folder) {
        if (folder.isFile()) {
            return folder.length();
        }
        long size = 0;
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Formats a byte count with two decimals in B, K, M or G, e.g. 1572864 gives "1.50M".
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "M";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "G";
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    public static boolean deleteDatabase(Context context, String name) {
        return context.deleteDatabase(name);
    }
}

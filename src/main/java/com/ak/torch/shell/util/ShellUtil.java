/*
 * Small static helpers for the shell: creating a directory tree, copying a file out of the app's
 * assets, and debug logging. The three log methods write to logcat only while ShellConfig.debug is
 * set, each under a tag built from a one-letter kind, a fixed version label, the process id and
 * the current thread's name and id.
 */
package com.ak.torch.shell.util;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.ak.torch.core.config.ShellConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ShellUtil {
    /**
     * @param dir 路径
     * @return 确保路径存在
     */
    public static boolean ensureDirectory(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            File dirFile = new File(dir);
            // A path that already exists counts as success even when it is a plain file; otherwise
            // mkdirs also creates any missing parent directories.
            return dirFile.exists() || dirFile.mkdirs();
        } else {
            return false;
        }
    }


    /**
     * asset文件拷贝
     *
     * @return 拷贝的内容长度
     */
    public static int copyAssetToFile(Context context, String srcFileName,
                                      File dstFile) throws IOException {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // Deleting and recreating the destination, together with opening the stream in
            // non-append mode, means the copy always starts from an empty file.
            dstFile.delete();
            dstFile.createNewFile();
            inputStream = context.getAssets().open(srcFileName);
            // The returned length is the stream's available() count taken before any read, not a
            // tally of the bytes actually written.
            int totalLength = inputStream.available();
            fileOutputStream = new FileOutputStream(dstFile, false);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            // Copies in 1024-byte chunks until read returns -1; each write uses only the length
            // just read, so a short final chunk carries no stale bytes.
            byte[] bytes = new byte[1024];
            int length = -1;
            while ((length = inputStream.read(bytes)) != -1) {
                bufferedOutputStream.write(bytes, 0, length);
            }
            bufferedOutputStream.flush();
            return totalLength;
        } finally {
            // Closing the buffered stream flushes and closes the file stream under it; the
            // separate flush and close on the file stream cover the case where the buffered
            // wrapper was never created.
            if (bufferedOutputStream != null) {
                bufferedOutputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public static void logWithThrowable(String msg, Throwable t) {
        if (ShellConfig.debug) {
            String tag = buildTag("O");
            Log.d(tag, msg, t);
        }
    }

    public static void logOutput(String string) {
        if (ShellConfig.debug) {
            Log.d(buildTag("O"), string);
        }
    }

    public static void logMonitor(String string) {
        if (ShellConfig.debug) {
            Log.d(buildTag("M"), string);
        }
    }

    /**
     * For prefix "O" on a thread named main this gives a tag of the form
     * O_TORCH_[3.3_SHELL]_[1234]_[main:2], with the real pid and thread id in place of the example
     * numbers.
     */
    private static String buildTag(String prefix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append("_TORCH_[");
        builder.append("3.3_SHELL");
        builder.append("]_[");
        builder.append(Process.myPid());
        builder.append("]_[");
        builder.append(Thread.currentThread().getName());
        builder.append(":");
        builder.append(Thread.currentThread().getId());
        builder.append("]");
        return builder.toString();
    }
}

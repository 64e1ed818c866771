/*
 * download enqueues an OkHttp call. On a successful response, onResponse streams the body into
 * dir/fileName with writeBody, hashes it with fileMd5 and compares that with the expected MD5. For
 * a .zip name, unzip writes the entries into the same directory before the archive is deleted.
 * getResourceDir gives the directory that download fills and callers read, and deleteFile can
 * clear it recursively.
 */
package com.pelraria.business.ijk.download;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a resource package into its own directory under the app's files: the file is saved
 * as fileName, checked against its MD5 and, when it is a zip, unpacked in place and removed.
 */
public class ResourceDownloader {

    private static final String ROOT_DIR = "resources";

    /**
     * One client for every download, so all calls share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Runs on OkHttp's thread; the callback is called there too. onSuccess gets the resource
     * directory. A failed request, a write error or an MD5 mismatch removes the downloaded file and
     * calls onFailure.
     */
    public static void download(Context context, String url, final String md5, String name,
            final String fileName, final DownloadCallback callback) {
        // The path is fixed before the request so the callback can place fileName in it and report
        // it on success.
        final File dir = new File(getResourceDir(context, name));
        Request request = new Request.Builder().url(url).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Built before the try so the cleanup below can delete whatever was written,
                // whichever step stopped.
                File file = new File(dir, fileName);
                boolean success = false;
                try {
                    // A non-2xx status skips every step and leaves success false.
                    if (response.isSuccessful()) {
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        writeBody(response.body(), file);
                        // fileMd5 returns lower-case hex, so the expected hash is compared without
                        // regard to case; md5 must not be null.
                        if (md5.equalsIgnoreCase(fileMd5(file))) {
                            // The extension test ignores case, so "Pack.ZIP" is unpacked too; any
                            // other file stays in the directory as downloaded.
                            if (fileName.toLowerCase().endsWith(".zip")) {
                                unzip(file, dir);
                                file.delete();
                            }
                            success = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing the response frees the connection whether or not the body was read.
                    response.close();
                }
                // Runs after the finally so that an exception anywhere in the try, which leaves
                // success false, also removes the downloaded file.
                if (!success) {
                    file.delete();
                }
                if (callback != null) {
                    if (success) {
                        callback.onSuccess(dir.getAbsolutePath());
                    } else {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * The directory of the named resource: files/resources/&lt;name&gt;. It is created by download.
     */
    public static String getResourceDir(Context context, String name) {
        return new File(new File(context.getFilesDir(), ROOT_DIR), name).getAbsolutePath();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFile(File file) {
        // A null or missing path returns at once, so clearing a resource that was never downloaded
        // does nothing.
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // Children go first because File.delete does not remove a non-empty directory;
            // listFiles returns null on an I/O error, and that case is skipped.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    private static void writeBody(ResponseBody body, File file) throws IOException {
        // Copies in 8 KB chunks; both streams are closed in finally even if a read or write
        // throws.
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
    }

    private static String fileMd5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each digest byte becomes two lower-case hex digits; masking with 0xff turns a
            // negative byte such as -1 into 255, printed as "ff", so the result is always 32
            // characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Unpacks every entry under targetDir, keeping the entries' folders.
     */
    private static void unzip(File zipFile, File targetDir) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Entry names are resolved against targetDir, so "img/a.png" lands in
                // targetDir/img/a.png.
                File out = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parent folders are made here too, since an archive need not list directory
                    // entries before the files inside them.
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    OutputStream os = new FileOutputStream(out);
                    try {
                        int len;
                        // zis.read returns -1 at the end of the current entry, not of the archive,
                        // so this loop copies exactly one file.
                        while ((len = zis.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                    } finally {
                        os.close();
                    }
                }
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }
    }

    public interface DownloadCallback {
        void onSuccess(String path);

        void onFailure();
    }
}

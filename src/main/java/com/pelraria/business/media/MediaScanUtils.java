package com.pelraria.business.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class MediaScanUtils {

    /**
     * Asks the media scanner to index the file, so it shows up in the gallery.
     */
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null, null);
    }
}

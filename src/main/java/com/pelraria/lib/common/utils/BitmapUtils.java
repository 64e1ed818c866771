package com.pelraria.lib.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtils {

    public static Bitmap scale(Bitmap origin, int width, int height) {
        return Bitmap.createScaledBitmap(origin, width, height, true);
    }

    /**
     * Decodes Base64 image data (without a "data:" prefix); null when it is not an image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}

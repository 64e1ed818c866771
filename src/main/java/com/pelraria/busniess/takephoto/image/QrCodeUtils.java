/*
 * Generates a QR code bitmap with ZXing and can stamp a logo in its centre. createQrCode encodes
 * the text into a BitMatrix, copies it into black and white ARGB pixels, then passes the result to
 * overlayLogo when a logo is given.
 */
package com.pelraria.busniess.takephoto.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtils {
    public static Bitmap createQrCode(String text, int width, int height, Bitmap logo, int margin) {
        try {
            if (text == null || "".equals(text)) {
                return null;
            }
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H gives the most error-correction redundancy, which leaves room for the
            // centred logo to cover modules; margin is the quiet zone width in modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, margin);
            BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row at y * width + x; set modules become opaque black and
            // the rest opaque white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return logo != null ? overlayLogo(bitmap, logo) : bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    private static Bitmap overlayLogo(Bitmap qrCodeBitmap, Bitmap logoBitmap) {
        if (null == qrCodeBitmap) {
            return null;
        }

        if (null == logoBitmap) {
            return qrCodeBitmap;

        }

        int width = qrCodeBitmap.getWidth();
        int height = qrCodeBitmap.getHeight();
        int logoBitmapWidth = logoBitmap.getWidth();
        int logoBitmapHeight = logoBitmap.getHeight();
        if (0 == width || 0 == height) {
            return null;
        }
        if (0 == logoBitmapWidth || 0 == logoBitmapHeight) {
            return qrCodeBitmap;
        }

        // The logo is scaled to a quarter of the QR width, with the same factor on both axes so
        // its aspect ratio is kept: a 400-wide code with a 200-wide logo gives 0.5.
        float scaleFactor = width * 1.0f / 4 / logoBitmapWidth;
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        try {
            //用二维码的宽高计算出logo应该画在哪儿
            Canvas canvas = new Canvas(bitmap);

            canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
            // Scaling about the centre keeps the logo centred: a 200-wide logo drawn from x 100 in
            // a 400 canvas spans 150 to 250 after the 0.5 scale.
            canvas.scale(scaleFactor, scaleFactor, width / 2, height / 2);
            canvas.drawBitmap(logoBitmap, (width - logoBitmapWidth) / 2,
                    (height - logoBitmapHeight) / 2, null);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }
}

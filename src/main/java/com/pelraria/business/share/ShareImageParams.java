package com.pelraria.business.share;

import android.graphics.Bitmap;

import java.io.File;

/**
 * What WeChatSharer sends: the image as a bitmap, the file it was saved to, the content type and
 * whether the saved file is added to the gallery.
 */
public class ShareImageParams {

    /**
     * Content type of an image share.
     */
    public static final int TYPE_IMAGE = 2;

    private File file;
    private Bitmap bitmap;
    private int type;
    private boolean scanMedia;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isScanMedia() {
        return scanMedia;
    }

    public void setScanMedia(boolean scanMedia) {
        this.scanMedia = scanMedia;
    }
}

// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: an ad image.
package com.bytedance.sdk.openadsdk;

/**
 * An image of a feed ad.
 */
public class TTImage {

    private final String imageUrl;
    private final int width;
    private final int height;

    TTImage(String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

package com.pelraria.busniess.dog.bean;

import android.graphics.Bitmap;

/**
 * Up to three bitmaps of one guide step, each with its top-left position in pixels: the base
 * layer, an icon layer and a shadow layer. GuideView draws them in that order and takes the
 * shadow layer's bounds as the area that closes the guide.
 */
public class SpriteLayers {
    private Bitmap base;
    private float baseX;
    private float baseY;
    private Bitmap icon;
    private float iconX;
    private float iconY;
    private Bitmap shadow;
    private float shadowX;
    private float shadowY;

    public SpriteLayers(Bitmap base, float baseX, float baseY) {
        this(base, baseX, baseY, null, 0, 0, null, 0, 0);
    }

    /**
     * A base layer and a shadow layer (the close area), without an icon.
     */
    public SpriteLayers(Bitmap base, float baseX, float baseY, Bitmap shadow, float shadowX, float shadowY) {
        this(base, baseX, baseY, null, 0, 0, shadow, shadowX, shadowY);
    }

    public SpriteLayers(Bitmap base, float baseX, float baseY, Bitmap icon, float iconX, float iconY,
                        Bitmap shadow, float shadowX, float shadowY) {
        this.base = base;
        this.baseX = baseX;
        this.baseY = baseY;
        this.icon = icon;
        this.iconX = iconX;
        this.iconY = iconY;
        this.shadow = shadow;
        this.shadowX = shadowX;
        this.shadowY = shadowY;
    }

    public Bitmap getBase() {
        return base;
    }

    public float getBaseX() {
        return baseX;
    }

    public float getBaseY() {
        return baseY;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public float getIconX() {
        return iconX;
    }

    public float getIconY() {
        return iconY;
    }

    public Bitmap getShadow() {
        return shadow;
    }

    public float getShadowX() {
        return shadowX;
    }

    public float getShadowY() {
        return shadowY;
    }
}

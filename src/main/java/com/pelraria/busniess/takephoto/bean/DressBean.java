package com.pelraria.busniess.takephoto.bean;

import android.graphics.Bitmap;

/**
 * One dress-up item. dressType: 0 photo frame, 1 sticker, 2 word. An item shows either its
 * drawable resources (oriLocalResId full size, thumbLocalResId in the picker) or, when set, the
 * bitmap for both.
 */
public class DressBean {
    private String id;
    private int dressType;
    private String name;
    private int oriLocalResId;
    private int thumbLocalResId;
    private Bitmap bitmap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDressType() {
        return dressType;
    }

    public void setDressType(int dressType) {
        this.dressType = dressType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOriLocalResId() {
        return oriLocalResId;
    }

    public void setOriLocalResId(int oriLocalResId) {
        this.oriLocalResId = oriLocalResId;
    }

    public int getThumbLocalResId() {
        return thumbLocalResId;
    }

    public void setThumbLocalResId(int thumbLocalResId) {
        this.thumbLocalResId = thumbLocalResId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

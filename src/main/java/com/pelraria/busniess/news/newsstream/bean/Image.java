/*
 * Holds one picture's width, height and source for a feed item. Values arrive through the
 * constructor or by filling by field name, and with no setters, callers only read them.
 */
package com.pelraria.busniess.news.newsstream.bean;

import java.io.Serializable;

/**
 * 图片信息（宽、高、地址），Gson 按 imgwidth / imgheight / src 填充
 */
public class Image implements Serializable {

    private int imgwidth;
    private int imgheight;
    private String src;

    public Image(int width, int height, String src) {
        this.imgwidth = width;
        this.imgheight = height;
        this.src = src;
    }

    public int getImgwidth() {
        return imgwidth;
    }

    public int getImgheight() {
        return imgheight;
    }

    public String getSrc() {
        return src;
    }
}

/*
 * Plain holder for the ad-source logo, filled like the feed data it sits in. Its getters and
 * setters pass the three values through unchanged.
 */
package com.pelraria.busniess.news.newsstream.bean;

import java.io.Serializable;

/**
 * 广告来源logo。src 为 "jinri" 或 "R.drawable.gdt" 时，AdUtils 显示内置图片而不加载地址
 */
public class ADLogoImg implements Serializable {

    private int imgwidth;
    private int imgheight;
    /**
     * Checked against the marker strings before it is treated as an address, so its exact text
     * matters.
     */
    private String src;

    public int getImgwidth() {
        return imgwidth;
    }

    public void setImgwidth(int imgwidth) {
        this.imgwidth = imgwidth;
    }

    public int getImgheight() {
        return imgheight;
    }

    public void setImgheight(int imgheight) {
        this.imgheight = imgheight;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}

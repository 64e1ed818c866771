/*
 * Plain mutable holder of a splash ad's public fields, with no behavior.
 */
package android.support.shadow.splash;

/**
 * 开屏广告  广告详情
 */

public class SplashAdInfo {

    public String title; // 标题
    public String label;
    public int duration;
    public long timestamp;

    public int type;

    public String imageUrl;

    public String url;

}

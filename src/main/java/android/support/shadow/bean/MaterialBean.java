/*
 * Plain holder of one third-party SDK ad's material: its texts, image, video and icon URLs,
 * landing and download addresses, and the display style, with no logic.
 */
package android.support.shadow.bean;

/**
 * 第三方SDK广告的素材信息，用于展示、点击上报
 */
public class MaterialBean {

    public String landingPageUrl; // 落地页地址
    public String title;
    public String desc;
    public String ad_id;
    public String iconUrl;
    public String downloadUrl; // 应用下载地址
    public String appName;
    public String packageName;
    public String imageUrl;
    public String videoUrl;
    public String endCardUrl; // 视频结束页图片
    public int imageMode; // 素材样式
}

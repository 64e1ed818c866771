/*
 * Turns a draw-feed ad into a NewsEntity for the news stream by copying its images, icon, text and
 * source and setting fixed ad flags. The constructor runs fromNativeAd once. Images go into the
 * miniimg list for image modes 2 and 4 or into the lbimg list for modes 3 and 16; other modes set
 * neither. The ad itself is stored as the local third-party entity, where AdEventReporter's
 * TTFeedAd check finds it.
 */
package com.android.ots.flavor.csj;

import android.support.shadow.AdConfig;
import android.support.shadow.utils.AdUtils;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.pelraria.busniess.news.newsstream.bean.ADLogoImg;
import com.pelraria.busniess.news.newsstream.bean.Image;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.List;

public class TTDrawFeedAdNews extends NewsEntity {

    public TTDrawFeedAdNews(TTDrawFeedAd nativeAd) {
        super();
        fromNativeAd(nativeAd);
    }

    void fromNativeAd(TTDrawFeedAd nativeAd) {
        // A single list collects the images. It is passed to a setter only in the matching mode
        // branch and stays empty if the ad has no images.
        List Image = new ArrayList();
        if (nativeAd.getImageMode() == 2
                || nativeAd.getImageMode() == 4) {
            List<TTImage> imageList = nativeAd.getImageList();
            if (imageList != null && !imageList.isEmpty()) {
                for (int i = 0; i < imageList.size(); i++) {
                    TTImage image = imageList.get(i);
                    Image.add(new Image(image.getWidth(), image.getHeight(), image.getImageUrl()));
                }
            }

            setMiniimg(Image);
            setAdtype(0);
        } else if (nativeAd.getImageMode() == 3 || nativeAd.getImageMode() == 16) {
            List<TTImage> imageList = nativeAd.getImageList();
            if (imageList != null && !imageList.isEmpty()) {
                for (int i = 0; i < imageList.size(); i++) {
                    TTImage image = imageList.get(i);
                    Image.add(new Image(image.getWidth(), image.getHeight(), image.getImageUrl()));
                }
            }

            setLbimg(Image);
            setAdtype(0);
        }
        ADLogoImg adLogoImg = new ADLogoImg();
        adLogoImg.setImgheight(50);
        adLogoImg.setImgwidth(65);
        adLogoImg.setSrc("jinri");
        setLogoimg(adLogoImg);
        if (nativeAd.getIcon() != null) {
            setAdIcon(nativeAd.getIcon().getImageUrl());
        }
        setTitledisplay("01000000");
        // Interaction type 4 gives "1"; every other type gives "0".
        setIsdownload(nativeAd.getInteractionType() == 4 ? "1" : "0");
        // The second result of sortPair becomes the topic and the first becomes the description.
        String[] strings = AdUtils.sortPair(nativeAd.getTitle(), nativeAd.getDescription());
        setTopic(strings[1]);
        setDesc(strings[0]);
        setLocalThirdPartyAdEntity(nativeAd);

        String source = nativeAd.getSource();
        // A null or empty source falls back to the netunion string resource.
        setSource(TextUtils.isEmpty(source) ? AdConfig.getStringRes(R.string.netunion) : source);
        setLocalAdType(3);
        setLocalAdSource(9);
        // Draw-feed entries always get data type 10, unlike TTFeedAdNews, which picks 8 or 9 by
        // image mode.
        setDatatype(10);
        setIsThirdAd(true);
        setIsadv("1");
        setIsshowadvlabel("1");
    }
}

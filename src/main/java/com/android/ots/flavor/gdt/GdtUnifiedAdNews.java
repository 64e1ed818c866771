/*
 * Builds a feed NewsEntity from a GDT NativeUnifiedADData. The constructor fills thumbnails, a
 * 1280x720 detail image from the main image URL, title and description, icon, logo and source
 * label, plus the ad flags. It keeps the SDK object as the local third-party entity that
 * GdtNativeAdBinder later binds.
 */
package com.android.ots.flavor.gdt;

import android.support.shadow.AdConfig;
import android.support.shadow.utils.AdUtils;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.pelraria.busniess.news.newsstream.bean.ADLogoImg;
import com.pelraria.busniess.news.newsstream.bean.Image;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通原生广告转换器
 */
public class GdtUnifiedAdNews extends NewsEntity {

    public GdtUnifiedAdNews(NativeUnifiedADData nativeUnifiedADData) {
        fromNativeAd(nativeUnifiedADData);
    }

    private void fromNativeAd(NativeUnifiedADData nativeAd) {
        int adPatternType = nativeAd.getAdPatternType();
        List<Image> imageList = new ArrayList<>();
        // Pattern type 3 takes the first three images of getImgList when it has at least three,
        // its only usable first image when it has one or two, and the main image URL when it is
        // null or empty. Every other type uses the main image. All thumbnails are 360x240; for
        // example, a list of five gives three thumbnails and a list of two gives one.
        if (adPatternType == 3) {
            List<String> imgList = nativeAd.getImgList();
            if (imgList != null && imgList.size() >= 3) {
                for (int i = 0; i < imgList.size() && i < 3; i++) {
                    Image image = new Image(360, 240, imgList.get(i));
                    imageList.add(image);
                }
            } else if (imgList != null && imgList.size() > 0) {
                imageList.add(new Image(360, 240, imgList.get(0)));
            } else {
                Image image = new Image(360, 240, nativeAd.getImgUrl());
                imageList.add(image);
            }
        } else {
            Image image = new Image(360, 240, nativeAd.getImgUrl());
            imageList.add(image);
        }
        setMiniimg(imageList);
        // 把广告主图赋值给详情页图片
        String imgUrl = nativeAd.getImgUrl();
        List<Image> lbImageList = new ArrayList<>();
        Image lbImage = new Image(1280,720 , imgUrl);
        lbImageList.add(lbImage);
        setLbimg(lbImageList);

        setAdtype(0);
        // The order sortPair returns decides the fields: element 1 becomes title and topic,
        // element 0 the description.
        String[] titleAndDescPairs = AdUtils.sortPair(nativeAd.getTitle(), nativeAd.getDesc());
        setTitle(titleAndDescPairs[1]);
        setTopic(titleAndDescPairs[1]);
        setDesc(titleAndDescPairs[0]);
        setTitledisplay("01000000");
        setIsshowadvlabel("1");

        setAdIcon(nativeAd.getIconUrl());
        ADLogoImg ADLogoImg = new ADLogoImg();
        ADLogoImg.setImgheight(14);
        ADLogoImg.setImgwidth(17);
        ADLogoImg.setSrc("R.drawable.gdt");
        setLogoimg(ADLogoImg);
        setSource(AdConfig.getStringRes(R.string.gdt));

        setLocalThirdPartyAdEntity(nativeAd);
        setLocalAdType(3);
        setIsadv("1");
        setAdsource("gdtsdk");
        setLocalAdSource(2);
        // Datatype is 1 for pattern type 2 and 2 for every other type.
        setDatatype(adPatternType == 2 ? 1 : 2);
        setIsThirdAd(true);
        // isdownload is set only for app ads and left untouched otherwise.
        if (nativeAd.isAppAd()) {
            setIsdownload("1");
        }
    }
}

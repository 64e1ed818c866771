/*
 * Turns a TTFeedAd into a NewsEntity for the news stream. fromNativeAd, which the constructor runs
 * once, copies images, icon, title, description and source and sets fixed ad flags. It matches
 * TTDrawFeedAdNews, except that it also sets iconurl and picks the data type from the image mode.
 * The ad is stored as the local third-party entity, which AdEventReporter checks before it sends
 * events.
 */
package com.android.ots.flavor.csj;

import android.support.shadow.AdConfig;
import android.support.shadow.utils.AdUtils;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.pelraria.busniess.news.newsstream.bean.ADLogoImg;
import com.pelraria.busniess.news.newsstream.bean.Image;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.List;

public class TTFeedAdNews extends NewsEntity {

    public TTFeedAdNews(TTFeedAd nativeAd) {
        fromNativeAd(nativeAd);
    }

    private void fromNativeAd(TTFeedAd nativeAd) {
        List Image = new ArrayList();
        // Modes 2 and 4 fill the miniimg list and modes 3 and 16 fill the lbimg list. Any other
        // mode, such as 5, sets neither and leaves adtype untouched.
        if (nativeAd.getImageMode() == 2 || nativeAd.getImageMode() == 4) {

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

        // The icon URL goes to both adIcon and iconurl; with no icon, both stay unset.
        if (nativeAd.getIcon() != null) {
            setAdIcon(nativeAd.getIcon().getImageUrl());
            setIconurl(nativeAd.getIcon().getImageUrl());
        }
        setTitledisplay("01000000");
        setIsdownload(nativeAd.getInteractionType() == 4 ? "1" : "0");

        // The second result of sortPair becomes the topic and the first becomes the description.
        String[] sortResult = AdUtils.sortPair(nativeAd.getTitle(), nativeAd.getDescription());
        setTopic(sortResult[1]);
        setDesc(sortResult[0]);
        setLocalThirdPartyAdEntity(nativeAd);
        String source = nativeAd.getSource();
        // A null or empty source falls back to the netunion string resource.
        setSource(TextUtils.isEmpty(source) ? AdConfig.getStringRes(R.string.netunion) : source);
        setLocalAdType(3);
        setLocalAdSource(9);
        // Mode 5 gives data type 8 and every other mode gives 9. A mode 5 ad therefore has no
        // image list but its own data type.
        setDatatype(nativeAd.getImageMode() == 5 ? 8 : 9);
        setIsThirdAd(true);
        setIsadv("1");
        setIsshowadvlabel("1");
    }
}

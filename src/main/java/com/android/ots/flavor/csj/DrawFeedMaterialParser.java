/*
 * Parses a draw-feed ad by passing it to FeedMaterialParser.fromFeedAd, sharing that parser's
 * logic and field caches.
 */
package com.android.ots.flavor.csj;

import android.support.shadow.bean.MaterialBean;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;

public class DrawFeedMaterialParser {

    public static MaterialBean fromDrawFeedAd(TTDrawFeedAd drawFeedAd) {
        //复用TTFeedAd的解析逻辑
        return FeedMaterialParser.fromFeedAd(drawFeedAd);
    }
}

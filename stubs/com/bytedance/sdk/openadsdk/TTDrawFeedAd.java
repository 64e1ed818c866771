// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a full-screen video feed ad.
package com.bytedance.sdk.openadsdk;

/**
 * A draw (full-screen video) feed ad; it behaves as a feed ad.
 */
public class TTDrawFeedAd extends TTFeedAd {

    TTDrawFeedAd(AdContent content) {
        super(content);
    }
}

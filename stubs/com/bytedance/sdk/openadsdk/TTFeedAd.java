// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a feed ad.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed ad with the title and description of its slot, and no images, icon or source name.
 */
public class TTFeedAd extends TTNativeAd {

    /** Named as the app's material parser reads it by reflection ("g", then "a"). */
    private final AdInfo g;

    TTFeedAd(AdContent content) {
        g = new AdInfo(content);
    }

    public int getImageMode() {
        return g.a.o;
    }

    public String getTitle() {
        return g.a.i;
    }

    public String getDescription() {
        return g.a.j;
    }

    public String getSource() {
        return null;
    }

    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }

    public TTImage getIcon() {
        return null;
    }

    private static final class AdInfo {
        final AdContent a;

        AdInfo(AdContent content) {
            a = content;
        }
    }
}

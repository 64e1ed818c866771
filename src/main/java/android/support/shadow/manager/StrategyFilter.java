/*
 * Derives a strategy for a tag that keeps only the plans this app can serve and whose weight is
 * positive, and copies the on/off flag from the source. A source whose plan or weight list is
 * missing, or whose two lists differ in length, gives null.
 */
package android.support.shadow.manager;

import android.support.shadow.model.AdPosition;
import android.support.shadow.model.AdStrategy;

import com.android.ots.flavor.csj.AdHelper;
import com.android.ots.flavor.gdt.GdtAdEventUtils;

import java.util.List;

public class StrategyFilter {

    public static AdStrategy filterStrategy(AdStrategy sourceStrategy, String tag,
                                            boolean csjEnabled, boolean gdtEnabled) {
        if (sourceStrategy == null || sourceStrategy.adPositions == null || sourceStrategy.ratios == null || sourceStrategy.adPositions.size() != sourceStrategy.ratios.size()) {
            return null;
        }
        AdStrategy strategy = new AdStrategy(tag);
        List<AdPosition> positions = sourceStrategy.adPositions;
        List<Integer> ratios = sourceStrategy.ratios;
        int size = positions.size();
        for (int i = 0; i < size; i++) {
            AdPosition adPosition = positions.get(i);
            if (isPositionAvailable(adPosition, tag, csjEnabled, gdtEnabled)) {
                Integer ratio = ratios.get(i);
                int realRatio = ratio;
                // A weight of 0 or less drops the plan. For example, weights 3, 0 and 5 keep the
                // first and third plans with weights 3 and 5, still index-aligned.
                if (realRatio > 0) {
                    strategy.adPositions.add(adPosition);
                    strategy.ratios.add(ratio);
                }
            }
        }
        strategy.onoff = sourceStrategy.onoff;
        return strategy;
    }

    private static boolean isPositionAvailable(AdPosition plan, String tag,
                                               boolean csjEnabled, boolean gdtEnabled) {
        String adMode = plan.mode;
        String channel = plan.channel;
        // SDK plans pass only for the four channels that AdRequestRouter has loaders for, and only
        // when the matching helper reports the SDK available.
        if ("sdk".equals(adMode)) {
            // only known SDK channels whose SDK is available are kept
            if ("jinrisdk".equals(channel) && AdHelper.isEnabled()) {
                return true;
            }
            if ("gdtsdk".equals(channel) && GdtAdEventUtils.isSupported()) {
                return true;
            }
            if ("toutiaosdkmb".equals(channel) && AdHelper.isEnabled()) {
                return true;
            }
            if ("jinriverticalvideo".equals(channel) && AdHelper.isEnabled()) {
                return true;
            }
            return false;
        }
        // API plans pass for channels "union", "dsp" and "dsp2"; any other mode is rejected.
        return "api".equals(adMode)
                && ("union".equals(channel) || "dsp".equals(channel) || "dsp2".equals(channel));
    }
}

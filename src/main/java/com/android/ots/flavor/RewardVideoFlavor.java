/*
 * Builds the default reward-video strategy for a place and starts a reward-video load. getStrategy
 * maps fifteen known place names to two SDK positions with equal ratios and returns an empty
 * strategy for any other name. loadRewardVideo builds an AdSource from the place, wraps the
 * caller's listener and hands both to the loader registered for that place. The wrapper registers
 * itself with RewardCallbackHolder when created and clears the holder after forwarding either
 * reward callback.
 */
package com.android.ots.flavor;

import android.app.Activity;
import android.support.shadow.model.AdPosition;
import android.support.shadow.model.AdSource;
import android.support.shadow.model.AdStrategy;
import android.support.shadow.rewardvideo.display.RewardCallbackHolder;
import android.support.shadow.rewardvideo.listener.RewardListener;
import android.support.shadow.rewardvideo.request.LoaderRegistry;
import android.support.shadow.utils.AdUtils;

/**
 * 激励视频广告位的默认策略及加载
 */
public class RewardVideoFlavor {

    public static AdStrategy getStrategy(String place) {
        AdStrategy adStrategy = new AdStrategy(place);

        // Every branch adds the toutiaosdkmb position before the gdtsdk position and then one
        // ratio of 5000 per position, so both lists hold two entries in matching order.
        if ("revideogoldcoin".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("toutiaosdkmb", "YOUR_TT_APP_ID"
                    , "945164812", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "8091310372965819", "sdk", 1));
            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        } else if ("revideojdgg".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("toutiaosdkmb", "YOUR_TT_APP_ID"
                    , "945164815", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "5011313352865940", "sdk", 1));
            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        } else if ("revideomrdj".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("toutiaosdkmb", "YOUR_TT_APP_ID"
                    , "945164818", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "7051910392168913", "sdk", 1));
            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        } else if ("revideobox".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("toutiaosdkmb", "YOUR_TT_APP_ID"
                    , "945164821", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "6071214302061996", "sdk", 1));
            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        } else if ("revideocheckin".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("toutiaosdkmb", "YOUR_TT_APP_ID"
                    , "945164823", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "6041117302564908", "sdk", 1));
            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        }else if ("revideogame1".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("toutiaosdkmb", "YOUR_TT_APP_ID"
                    , "945168750", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "6071512342674071", "sdk", 1));
            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        }else if ("revideogame2".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("toutiaosdkmb", "YOUR_TT_APP_ID"
                    , "945168751", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "8081818372977082", "sdk", 1));
            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        }else if ("revideogame3".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("toutiaosdkmb", "YOUR_TT_APP_ID"
                    , "945168756", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "6051815372376066", "sdk", 1));
            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        }else if ("rewardvideomxppt".equals(place)) {

            // Place names switch from the revideo prefix to rewardvideo from here on; matching is
            // exact and case-sensitive, so a caller must pass each name spelled as it appears
            // here.
            adStrategy.adPositions.add(new AdPosition("toutiaosdkmb", "YOUR_TT_APP_ID"
                    , "945183808", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "9051219303962503", "sdk", 1));
            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        }else if ("rewardvideojddt".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("toutiaosdkmb", "YOUR_TT_APP_ID"
                    , "945183810", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "5091511383860565", "sdk", 1));
            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        }else if ("rewardvideoqfcj".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("toutiaosdkmb", "YOUR_TT_APP_ID"
                    , "945226468", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "8061218574940836", "sdk", 1));
            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        }else if ("rewardvideofkgz".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("toutiaosdkmb", "YOUR_TT_APP_ID"
                    , "945226452", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "2001911524440793", "sdk", 1));
            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        }else if ("rewardvideofxbx".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("toutiaosdkmb", "YOUR_TT_APP_ID"
                    , "945226457", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "9001918594843880", "sdk", 1));
            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        }else if ("rewardvideofood".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("toutiaosdkmb", "YOUR_TT_APP_ID"
                    , "945226454", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "2031018524549716", "sdk", 1));
            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        }
        else if ("rewardvideomrdt".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("toutiaosdkmb", "YOUR_TT_APP_ID"
                    , "945257993", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "3011512754093180", "sdk", 1));
            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        }

        // A null place matches no branch because each literal is the receiver of equals, so it
        // comes back as an empty strategy, as does any unlisted name.
        return adStrategy;
    }

    public static void loadRewardVideo(Activity activity, String place,
                                       RewardListener listener) {

        // The place name fills both of the first two AdSource fields and is the input from which
        // AdUtils derives the ad code; the remaining literals are passed as they stand.
        AdSource adSource = new AdSource(place, place, "null", "null",
                AdUtils.prefixAdCode(place), 125, 0);

        // Creating the wrapper registers it with RewardCallbackHolder, so the holder already
        // refers to it before the loader starts.
        RewardCallbackWrapper wrapper = new RewardCallbackWrapper(listener);
        // The loader is chosen by place, and it receives the wrapper rather than the caller's
        // listener, so every reward callback passes through the forwarding and clearing below.
        LoaderRegistry.getLoader(place).load(adSource, activity, wrapper);
    }

    /**
     * Forwards both reward callbacks to the caller's listener, which may be null, and clears
     * RewardCallbackHolder after each one.
     */
    private static class RewardCallbackWrapper implements RewardListener {

        RewardListener callback;

        RewardCallbackWrapper(RewardListener callback) {
            this.callback = callback;
            // Registration happens in the constructor, so the holder entry is set up together with
            // the listener this load will report to.
            RewardCallbackHolder.setCallback(this);
        }

        @Override
        public void onRewardState(boolean rewardEffective) {
            if (callback != null) {
                callback.onRewardState(rewardEffective);
            }
            // The holder is cleared after whichever callback comes first; if onRewardState is
            // followed by onReward, the second call still reaches this wrapper's listener through
            // the loader's own reference, but the holder no longer refers to the wrapper.
            RewardCallbackHolder.setCallback((RewardListener)null);
        }

        @Override
        public void onReward(int rewardAmount) {
            if (callback != null) {
                callback.onReward(rewardAmount);
            }
            // As in onRewardState, a null listener is skipped but the holder is cleared either
            // way.
            RewardCallbackHolder.setCallback((RewardListener)null);
        }
    }
}

/*
 * Supplies the built-in fallback strategy for four named ad places, giving each known place one
 * jinrisdk position and one gdtsdk position with equal ratios. Any other place gets an AdStrategy
 * with no positions and no ratios.
 */
package com.android.ots.flavor;

import android.support.shadow.manager.AdStrategyProvider;
import android.support.shadow.model.AdPosition;
import android.support.shadow.model.AdStrategy;

/**
 * 弹窗广告位的默认策略
 */
public class PopAdStrategyFactory extends AdStrategyProvider {

    @Override
    public AdStrategy loadDefaultStrategy(String place) {
        AdStrategy adStrategy = new AdStrategy(place);

        // One ratio is added per position, in the same order as the positions, and both values are
        // 5000.
        if ("popgoldcoin".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("jinrisdk", "YOUR_TT_APP_ID"
                    , "945164802", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "1001613392366794", "sdk", 1));

            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        } else if ("bighome".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("jinrisdk", "YOUR_TT_APP_ID"
                    , "945164806", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "5061811362260885", "sdk", 1));

            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        } else if ("popcheckin".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("jinrisdk", "YOUR_TT_APP_ID"
                    , "945164808", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "3011319342669882", "sdk", 1));

            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        } else if ("bigtask".equals(place)) {

            adStrategy.adPositions.add(new AdPosition("jinrisdk", "YOUR_TT_APP_ID"
                    , "945178804", "sdk", 1));
            adStrategy.adPositions.add(new AdPosition("gdtsdk", "YOUR_GDT_APP_ID"
                    , "7031511372660824", "sdk", 1));

            adStrategy.ratios.add(5000);
            adStrategy.ratios.add(5000);

        }

        // A null place matches no branch because the string literal is the receiver of equals, so
        // it yields an empty strategy just as an unknown place does.
        return adStrategy;
    }
}

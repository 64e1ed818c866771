/*
 * Builds an AdStrategy for a tag from a JSON string stored in ConfigStore under "cash_strategy_"
 * plus the tag. Subclasses supply the default strategy. loadStrategy reads the on/off flag and
 * interval, then turns each entry of the "plan" array into an AdPosition and a weight. The
 * positions and weights are appended together, so the two lists stay index-aligned.
 */
package android.support.shadow.manager;

import android.support.shadow.model.AdPosition;
import android.support.shadow.model.AdStrategy;
import android.support.shadow.utils.AdUtils;

import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.lib.common.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AdStrategyProvider {

    public abstract AdStrategy loadDefaultStrategy(String tag);

    public final AdStrategy loadStrategy(String tag) {
        AdStrategy adStrategy = null;
        try {
            String strategy = ConfigStore.getString("cash_strategy_" + tag, null);
            // A missing or empty string yields null. So does any exception while parsing,
            // including one from a missing "plan" array, which discards the partly built strategy.
            if (!StringUtils.isEmpty(strategy)) {
                JSONObject jsonObject = new JSONObject(strategy);
                AdStrategy parsedStrategy = new AdStrategy(tag);
                parsedStrategy.onoff = jsonObject.optBoolean("onoff");
                // Numeric fields arrive as strings and are converted with StringUtils.toInt.
                parsedStrategy.interval = StringUtils.toInt(jsonObject.optString("interval"));

                JSONArray array = jsonObject.optJSONArray("plan");
                JSONObject adObj;
                AdPosition adPosition = null;
                for (int i = 0, length = array.length(); i < length; i++) {
                    adObj = array.getJSONObject(i);
                    adPosition = new AdPosition();
                    adPosition.channel = AdUtils.mapAdSourceName(adObj.optString("adtype"));
                    adPosition.adCount = StringUtils.toInt(adObj.optString("numbers"));
                    adPosition.appId = adObj.optString("appid");
                    adPosition.positionId = adObj.optString("tagid");
                    String newMode = adObj.optString("child_adtype");
                    // The stored spelling "JSSDK" is normalised to "JS_SDK", the value AdManager
                    // checks when handling results.
                    if ("JSSDK".equals(newMode)) {
                        newMode = "JS_SDK";
                    }
                    adPosition.mode = newMode;
                    String shieldCode = adObj.optString("shield_code");
                    adPosition.shieldCode = shieldCode;
                    adPosition.picType = StringUtils.toInt(adObj.optString("adv_kind"));
                    parsedStrategy.adPositions.add(adPosition);
                    Integer weight = StringUtils.toInt(adObj.optString("weights"));
                    // The weight goes in at the same index as its position, which StrategyFilter
                    // requires when it compares list sizes.
                    parsedStrategy.ratios.add(weight);
                }
                adStrategy = parsedStrategy;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adStrategy;
    }
}

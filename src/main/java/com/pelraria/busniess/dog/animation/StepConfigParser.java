/*
 * Turns a JSON array of step ranges into config objects and picks the config whose range covers
 * today's step count.
 */
package com.pelraria.busniess.dog.animation;

import com.pelraria.busniess.dog.bean.DogBehaviorStepConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StepConfigParser {

    /**
     * Returns the first config whose inclusive range holds the count, or null for a null or empty
     * list or when nothing matches. For example, 5000 steps matches a range of 3000 to 5000.
     */
    public static DogBehaviorStepConfig findStepConfig(int todayHealthySteps, List<DogBehaviorStepConfig> configs) {
        if (configs == null || configs.isEmpty()) {
            return null;
        }
        for (DogBehaviorStepConfig config : configs) {
            if (todayHealthySteps >= config.getMin_step() && todayHealthySteps <= config.getMax_step()) {
                return config;
            }
        }
        return null;
    }

    public static List<DogBehaviorStepConfig> parseStepConfigs(JSONArray array) {
        List<DogBehaviorStepConfig> result = null;
        try {
            if (array != null && array.length() > 0) {
                result = new ArrayList<DogBehaviorStepConfig>();
                // Walks the array from the end, so the list is in reverse JSON order; when ranges
                // overlap, findStepConfig therefore picks the entry listed last in the JSON.
                // Missing keys read as 0, non-object entries are skipped, and a null or empty
                // array gives null rather than an empty list.
                for (int pos = array.length() - 1; pos >= 0 ; --pos) {
                    JSONObject jsonObject = array.optJSONObject(pos);
                    if (jsonObject != null) {
                        DogBehaviorStepConfig config = new DogBehaviorStepConfig();
                        config.setMin_step(jsonObject.optInt("min_step"));
                        config.setMax_step(jsonObject.optInt("max_step"));
                        config.setTime(jsonObject.optInt("time"));
                        config.setType(jsonObject.optInt("type"));
                        result.add(config);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

/*
 * Delivers two step-config lists and an int, which DogHomeManager stores as main configs, extra
 * configs and step level.
 */
package com.pelraria.busniess.dog.callback;

import com.pelraria.busniess.dog.bean.DogBehaviorStepConfig;

import java.util.List;

public interface OnStepConfigListener {
    void onStepConfigsLoaded(List<DogBehaviorStepConfig> stepConfigs, List<DogBehaviorStepConfig> extraConfigs, int sevenDaysSum);
}

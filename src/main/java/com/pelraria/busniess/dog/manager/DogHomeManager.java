/*
 * Lazily created singleton that caches the dog home bean loaded through DogApi and notifies
 * registered OnDogHomeListener instances after loads and after several of its mutators. loadHome
 * fetches step configs and the home together, with a loading flag dropping overlapping calls; a
 * successful load notifies with force true, while local edits to the cached bean notify with
 * false. Step updates look up behaviour step configs and schedule a DogAnimator state, and
 * mutators that find no cached bean either start a load or do nothing. reset clears the bean so
 * the next loadHome fetches it again.
 */
package com.pelraria.busniess.dog.manager;

import android.text.TextUtils;

import com.pelraria.busniess.dog.animation.StepConfigParser;
import com.pelraria.busniess.dog.bean.DogBehaviorStepConfig;
import com.pelraria.busniess.dog.bean.KeyValueBean;
import com.pelraria.busniess.dog.bean.TaskDogHomeBean;
import com.pelraria.busniess.dog.bean.TaskDogInfoBean;
import com.pelraria.busniess.dog.callback.OnDialogueListener;
import com.pelraria.busniess.dog.callback.OnDogHomeListener;
import com.pelraria.busniess.dog.callback.OnDogHomeLoadListener;
import com.pelraria.busniess.dog.callback.OnStepConfigListener;
import com.pelraria.busniess.dog.sign.DogApi;

import java.util.ArrayList;
import java.util.List;

public class DogHomeManager {

    private static DogHomeManager instance;

    /**
     * Cached home data; null until a load succeeds or after reset, and the getters other than
     * getHomeBean fall back to defaults while it is null.
     */
    private TaskDogHomeBean homeBean;
    /**
     * Set while a home request is in flight, so repeated loadHome calls are dropped until it
     * succeeds or fails.
     */
    private boolean loading;
    /**
     * Passed to loadBehaviorStepConfig; true until the first config response arrives, and reset
     * does not restore it.
     */
    private boolean needsStepConfigs = true;
    /**
     * Main configs used by applyStep; replaced only by a non-empty response, so an empty one keeps
     * the previous list.
     */
    private List<DogBehaviorStepConfig> stepConfigs = new ArrayList<>();
    /**
     * Extra configs used by updateHomeState, kept under the same replace-only-when-non-empty rule.
     */
    private List<DogBehaviorStepConfig> extraStepConfigs = new ArrayList<>();
    /**
     * Third value of the config response; 0 means not yet known, and getStepLevel then reports
     * 180.
     */
    private int stepLevel = 0;
    private List<OnDogHomeListener> listeners = new ArrayList<>();

    private DogHomeManager() {
    }

    public static DogHomeManager getInstance() {
        if (instance == null) {
            instance = new DogHomeManager();
        }
        return instance;
    }

    public void addListener(OnDogHomeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnDogHomeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * A call while loading is true returns at once, so step configs and home are requested at most
     * once per in-flight load.
     */
    public void loadHome() {
        if (loading) {
            return;
        }
        loading = true;
        // The behaviour step configs (dog states and the chest interval) come with each home load.
        loadStepConfigs();
        DogApi.loadDogHome(new OnDogHomeLoadListener() {
            @Override
            public void onLoadSuccess(TaskDogHomeBean dogHomeBean) {
                loading = false;
                // A null result still clears loading and notifies, re-sending the old cached bean
                // if there is one; with no cached bean notifyHomeListeners sends nothing.
                if (dogHomeBean != null) {
                    homeBean = dogHomeBean;
                }
                DogHomeManager.this.notifyHomeListeners(true);
            }

            @Override
            public void onLoadFailed() {
                loading = false;
                // On failure the cached bean is left untouched.
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onHomeFailed();
                }
            }
        });
    }

    public void loadStepConfigs() {
        DogApi.loadBehaviorStepConfig(needsStepConfigs, new OnStepConfigListener() {
            @Override
            public void onStepConfigsLoaded(List<DogBehaviorStepConfig> steps, List<DogBehaviorStepConfig> extras, int level) {
                // Any response flips the flag and stores the level, even when both lists are
                // empty.
                needsStepConfigs = false;
                stepLevel = level;
                if (steps != null && steps.size() > 0) {
                    stepConfigs.clear();
                    stepConfigs.addAll(steps);
                }
                if (extras != null && extras.size() > 0) {
                    extraStepConfigs.clear();
                    extraStepConfigs.addAll(extras);
                }
            }
        });
    }

    public void loadDialogue(OnDialogueListener listener) {
        DogApi.loadDialogue(listener);
    }

    /**
     * Adds value to the cached step total and, if a main step config matches value, hands that
     * config's time multiplied by 1000 and a mapped state to DogAnimator.scheduleState. With no
     * cached bean the step is dropped and a load is started instead.
     */
    public void applyStep(int value) {
        if (homeBean != null) {
            int previous = homeBean.getStep_total();
            DogBehaviorStepConfig matched = StepConfigParser.findStepConfig(value, stepConfigs);
            if (matched != null) {
                // Types 1, 2 and 3 map to states 3, 4 and 5, and any other type keeps the default
                // 3; for example a type 2 config with time 5 calls scheduleState(5000, 4).
                int mappedState = 3;
                int type = matched.getType();
                if (type == 1) {
                    mappedState = 3;
                } else if (type == 2) {
                    mappedState = 4;
                } else if (type == 3) {
                    mappedState = 5;
                }
                DogAnimator.getInstance().scheduleState(matched.getTime() * 1000, mappedState);
            }
            // The total grows whether or not a config matched, then listeners get force false.
            homeBean.setStep_total(previous + value);
            notifyHomeListeners(false);
        } else {
            loadHome();
        }
    }

    /**
     * Stores the leftover food, clamped at 0, and sets the feed end time to now plus duration
     * seconds. Without a cached bean the call does nothing.
     */
    public void startFeeding(int duration, int remaining) {
        if (homeBean != null) {
            int offset = remaining;
            if (offset < 0) {
                offset = 0;
            }
            homeBean.setRemnant_food(offset);
            // An end time of 0 lies in the past, so isFeedEnded reports true right away; for
            // example duration 60 instead gives now plus 60000 ms.
            if (duration == 0) {
                homeBean.setFeed_endTime(0L);
            } else {
                homeBean.setFeed_endTime(System.currentTimeMillis() + duration * 1000);
            }
            notifyHomeListeners(false);
        }
    }

    /**
     * Treats step as the new absolute total: the difference between the cached total and step is
     * looked up in the extra configs, and a match schedules an animator state. If level exceeds
     * the cached dog level the whole home is reloaded instead of applying step and process;
     * otherwise both totals are stored, and listeners are told only when notify is true.
     */
    public void updateHomeState(int step, int process, int level, boolean notify) {
        if (homeBean != null) {
            int current = homeBean.getStep_total();
            // The difference is negative when the new total is higher; for example cached 100 and
            // step 150 look up -50.
            DogBehaviorStepConfig matched = StepConfigParser.findStepConfig(current - step, extraStepConfigs);
            if (matched != null) {
                int mappedState = 3;
                int type = matched.getType();
                // Extra-config types 1 to 4 map to states 12, 13, 4 and 5; other types fall back
                // to 3.
                if (type == 1) {
                    mappedState = 12;
                } else if (type == 2) {
                    mappedState = 13;
                } else if (type == 3) {
                    mappedState = 4;
                } else if (type == 4) {
                    mappedState = 5;
                }
                DogAnimator.getInstance().scheduleState(matched.getTime() * 1000, mappedState);
            }
            TaskDogInfoBean dogInfo = homeBean.getDog_info();
            // A missing dog info counts as no level-up, so the values are applied locally.
            if (dogInfo != null && level > dogInfo.getLevel()) {
                loadHome();
            } else {
                homeBean.setStep_total(step);
                homeBean.setProcess_total(process);
                if (notify) {
                    notifyHomeListeners(false);
                }
            }
        } else {
            loadHome();
        }
    }

    public int getLevel() {
        return homeBean != null ? homeBean.getLevel() : 0;
    }

    public long getFeedEndTime() {
        // Without a bean the current time is returned, so isFeedEnded reports true.
        return homeBean != null ? homeBean.getFeed_endTime() : System.currentTimeMillis();
    }

    public int getFoodTotal() {
        return homeBean != null ? homeBean.getFood_total() : 0;
    }

    public int getRemnantFood() {
        return homeBean != null ? homeBean.getRemnant_food() : 0;
    }

    public int getFood() {
        // Falls back to 80 when no bean is cached.
        return homeBean != null ? homeBean.getFood() : 80;
    }

    public boolean isFeedEnded() {
        return getFeedEndTime() <= System.currentTimeMillis();
    }

    /**
     * Adds a non-negative amount and caps the result at food_total; for example remnant 70, total
     * 80 and value 20 give 80. Negative values add nothing but still trigger the cap and a
     * notification.
     */
    public void addRemnantFood(int value) {
        if (homeBean != null) {
            int add = value;
            if (value < 0) {
                add = 0;
            }
            homeBean.setRemnant_food(add + homeBean.getRemnant_food());
            if (homeBean.getRemnant_food() > homeBean.getFood_total()) {
                homeBean.setRemnant_food(homeBean.getFood_total());
            }
            notifyHomeListeners(false);
        }
    }

    /**
     * Within this class force is true only after a successful load, and local edits pass false;
     * nothing is sent while no bean is cached.
     */
    public void notifyHomeListeners(boolean force) {
        if (homeBean != null) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onHomeUpdated(homeBean, force);
            }
        }
    }

    public String getDogName() {
        if (homeBean != null && homeBean.getDog_info() != null && !TextUtils.isEmpty(homeBean.getDog_info().getDog_name())) {
            return homeBean.getDog_info().getDog_name();
        }
        // Falls back to a fixed default name when nothing is loaded or the stored name is empty.
        return "多多";
    }

    public void setDogName(String name) {
        // Empty names are ignored, and with no bean cached the name is dropped rather than kept
        // for later.
        if (!TextUtils.isEmpty(name) && homeBean != null && homeBean.getDog_info() != null) {
            homeBean.getDog_info().setDog_name(name);
        }
    }

    /**
     * Returns the cached bean itself, so edits callers make change it without notifying listeners.
     */
    public TaskDogHomeBean getHomeBean() {
        if (homeBean != null) {
            return homeBean;
        }
        return null;
    }

    public void addPlantTotal(int value) {
        if (homeBean != null) {
            int total = homeBean.getPlant_total() + value;
            homeBean.setPlant_total(total);
            notifyHomeListeners(false);
        }
    }

    /**
     * Removes the entry from the cached list without notifying listeners; contains and remove rely
     * on KeyValueBean equality.
     */
    public void removeShit(KeyValueBean bean) {
        if (homeBean != null && homeBean.getShitList() != null && homeBean.getShitList().size() > 0 && homeBean.getShitList().contains(bean)) {
            homeBean.getShitList().remove(bean);
        }
    }

    public int getDiffChest() {
        return homeBean != null ? homeBean.getDiff_chest() : 0;
    }

    /**
     * Replaces an unknown 0 with 180 and keeps it, so a later config response can still overwrite
     * it.
     */
    public int getStepLevel() {
        if (0 == stepLevel) {
            stepLevel = 180;
        }
        return stepLevel;
    }

    public void setDiffChest(int value) {
        if (homeBean != null) {
            homeBean.setDiff_chest(value);
        }
    }

    /**
     * Clearing loading lets a new loadHome start even while an earlier request is pending; step
     * configs and listeners are kept.
     */
    public void reset() {
        loading = false;
        homeBean = null;
    }
}

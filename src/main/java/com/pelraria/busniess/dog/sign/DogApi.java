/*
 * Sends the dog home feature's requests through ApiRequest.sendEncrypted and turns each JSON reply
 * into beans or listener calls. A reply is handled only when its "code" field is the string "0",
 * and the payload is read from its "data" object. Depending on the method, a failure ends in a
 * failure callback, a toast with a fixed message, or nothing at all. Several reward claims pass a
 * positive amount to addBonusCoins, which adds it to the shared BalanceManager balance and
 * dispatches an app event. parseBubble serves both the home load's "bubble" array and loadBubble,
 * and the cake entries that loadDogHome parses carry the id that claimCakeReward later sends.
 */
package com.pelraria.busniess.dog.sign;

import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.common.manager.BalanceManager;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.busniess.dog.animation.StepConfigParser;
import com.pelraria.busniess.dog.bean.BubbleType;
import com.pelraria.busniess.dog.bean.BubblePosition;
import com.pelraria.busniess.dog.bean.DogBehaviorStepConfig;
import com.pelraria.busniess.dog.bean.DogDialogueBean;
import com.pelraria.busniess.dog.bean.KeyValueBean;
import com.pelraria.busniess.dog.bean.SceneItem;
import com.pelraria.busniess.dog.bean.TaskDogBubbleBean;
import com.pelraria.busniess.dog.bean.TaskDogHomeBean;
import com.pelraria.busniess.dog.bean.TaskDogInfoBean;
import com.pelraria.busniess.dog.callback.OnBubbleActionListener;
import com.pelraria.busniess.dog.callback.OnBubbleClickListener;
import com.pelraria.busniess.dog.callback.OnCoordinateListener;
import com.pelraria.busniess.dog.callback.OnDialogueListener;
import com.pelraria.busniess.dog.callback.OnDogHomeLoadListener;
import com.pelraria.busniess.dog.callback.OnGridChangeListener;
import com.pelraria.busniess.dog.callback.OnIntValueListener;
import com.pelraria.busniess.dog.callback.OnItemRewardListener;
import com.pelraria.busniess.dog.callback.OnListLoadListener;
import com.pelraria.busniess.dog.callback.OnPoopCollectListener;
import com.pelraria.busniess.dog.callback.OnRegionListener;
import com.pelraria.busniess.dog.callback.OnSizeChangeListener;
import com.pelraria.busniess.dog.callback.OnStepConfigListener;
import com.pelraria.busniess.dog.callback.OnValueListener;
import com.pelraria.busniess.dog.manager.DogHomeManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the dog home feature.
 */
public class DogApi {

    /**
     * Loads the dog home data.
     *
     * @param l
     */
    public static void loadDogHome(final OnDogHomeLoadListener l) {
        // The home request carries no parameters. Everything is decided in onResult, where the
        // bean is built only from a reply whose code is "0".
        HashMap<String, String> map = new HashMap<>();
        ApiRequest.sendEncrypted(UrlConstants.DOG_HOME, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                // b stays null unless code is "0": null leads to onLoadFailed and anything else to
                // onLoadSuccess. Because b is created before the fields are read, a "0" reply
                // without data, or an exception thrown part way through, still reports success
                // with default or partly filled fields.
                TaskDogHomeBean b = null;
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if ("0".equals(code)) {
                            b = new TaskDogHomeBean();
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                b.setUser_type(data.optInt("user_type", 0));
                                b.setProcess_total(data.optInt("process_total", 0));
                                b.setReceive_total(data.optInt("receive_total", 0));
                                b.setStep_total(data.optInt("step_total", 0));
                                b.setLevel(data.optInt("level", 0));
                                b.setProportion(data.optInt("proportion", 0));
                                b.setRange_max(data.optInt("range_max", 0));
                                b.setSure_max(data.optInt("sure_max", 0));
                                b.setEnd_city(data.optString("end_city", ""));
                                // optInt without a fallback returns 0 when the field is absent or
                                // not numeric, so these fields read 0 just like the ones with an
                                // explicit 0 fallback.
                                b.setFunding(data.optInt("funding"));
                                b.setBonus(data.optInt("bonus"));
                                b.setRemaining_bonus(data.optInt("remaining_bonus"));
                                b.setOffline_time(data.optLong("offline_time", 0));
                                b.setOffLine_Step(data.optInt("offline_step", 0));
                                b.setMail_count(data.optInt("mail_count"));
                                b.setIs_city(data.optInt("is_city"));
                                b.setFood(data.optInt("food"));
                                b.setFood_total(data.optInt("food_total"));
                                b.setRemnant_food(data.optInt("remnant_food"));
                                b.setFeed_time(data.optLong("feed_time"));
                                // feed_time is given in seconds
                                b.setFeed_endTime(System.currentTimeMillis() + b.getFeed_time() * 1000);
                                b.setReduce_speed(data.optDouble("reduce_speed"));
                                b.setDiff_chest(data.optInt("diff_chest"));
                                b.setPlant_total(data.optInt("plant_total"));
                                b.setIs_ex_limit(data.optInt("is_ex_limit"));
                                b.setIs_st_limit(data.optInt("is_st_limit"));
                                b.setMax_st_limit(data.optInt("max_st_limit"));
                                // Any value other than 2 counts as home, including an absent
                                // field, which reads as 0.
                                b.setIs_home(data.optInt("is_home") != 2);
                                // parseDogInfo returns null when "dog_info" is missing, so the
                                // bean's dog info can be null.
                                TaskDogInfoBean dog = parseDogInfo(data.optJSONObject("dog_info"));
                                b.setDog_info(dog);
                                b.setAllBubbleList(parseBubbleList(data.optJSONArray("bubble")));
                                List<Integer> eventList = new ArrayList<>();
                                // Each cake_info entry becomes a KeyValueBean whose key is the
                                // entry's "type" and whose value is its "id". claimCakeReward
                                // later sends that value as its "id" parameter.
                                List<KeyValueBean> list = new ArrayList<>();
                                b.setShitList(list);
                                JSONArray arr = data.optJSONArray("cake_info");
                                if (arr != null) {
                                    for (int i = 0; i < arr.length(); i++) {
                                        // getJSONObject throws for an entry that is not an object.
                                        // The catch below then ends parsing, but because b already
                                        // exists, success is still reported.
                                        JSONObject object1 = arr.getJSONObject(i);
                                        KeyValueBean bean = new KeyValueBean();
                                        bean.setKey(object1.optString("type"));
                                        bean.setValue(object1.optString("id"));
                                        list.add(bean);
                                    }
                                }


                                // only events that lie beyond the current step count are kept
                                int current = b.getStep_total() + b.getProcess_total();
                                JSONArray arr1 = data.optJSONArray("trigger_event");
                                if (arr1 != null) {
                                    for (int i = 0; i < arr1.length(); i++) {
                                        // Events at or below the current count are dropped.
                                        // Example: step_total 300 plus process_total 200 gives
                                        // 500, so trigger_event [400, 500, 650] keeps only [650].
                                        if (arr1.optInt(i) > current) {
                                            eventList.add(arr1.optInt(i));
                                        }
                                    }
                                }
                                // The list is set even when empty, so a successful bean never
                                // carries a null event list.
                                b.setEventList(eventList);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are only printed, and the outcome depends solely on whether b was
                    // created before the failure.
                    e.printStackTrace();
                }
                if (b != null) {
                    if (l != null) {
                        l.onLoadSuccess(b);
                    }
                } else {
                    if (l != null) {
                        l.onLoadFailed();
                    }
                }
            }
        });
    }

    /**
     * Returns null for a missing object. When "background" is absent, the background stays unset.
     * BackgroundBean is an inner class, so it is created through b.new on the bean that owns it.
     */
    private static TaskDogInfoBean parseDogInfo(JSONObject obj) {
        if (obj != null) {
            TaskDogInfoBean b = new TaskDogInfoBean();
            b.setName(obj.optString("name", ""));
            b.setLevel(obj.optInt("level", 0));
            b.setStep(obj.optInt("step", 0));
            JSONObject temp = obj.optJSONObject("background");
            if (temp != null) {
                TaskDogInfoBean.BackgroundBean bg = b.new BackgroundBean();
                bg.setBuild_bg(temp.optString("build_bg", ""));
                bg.setBuild_icon(temp.optString("build_icon", ""));
                bg.setLand_img(temp.optString("land_img", ""));
                bg.setGround(temp.optString("ground", ""));
                bg.setSky(temp.optString("sky", ""));
                bg.setRiver(temp.optString("river", ""));
                b.setBackground(bg);
            }
            b.setTimes(obj.optLong("times", 0));
            b.setCity(obj.optString("city", ""));
            b.setCity_id(obj.optInt("city_id", 0));
            b.setDog_name(obj.optString("dog_name", ""));
            return b;
        }
        return null;
    }

    /**
     * Always returns a non-null list, which is empty when arr is null. A non-object element makes
     * getJSONObject throw, which ends the loop and returns the bubbles parsed before it.
     */
    private static List<TaskDogBubbleBean> parseBubbleList(JSONArray arr) {
        List<TaskDogBubbleBean> list = new ArrayList<>();
        if (arr != null) {
            try {
                for (int i = 0; i < arr.length(); i++) {
                    list.add(parseBubble(arr.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * obj must not be null. The string field "types" goes to setType and becomes
     * claimBubbleReward's "types" parameter, while the numeric field "type" goes to
     * setBubble_keyType. Missing ints read 0 and missing strings read "".
     */
    public static TaskDogBubbleBean parseBubble(JSONObject obj) {
        TaskDogBubbleBean b = new TaskDogBubbleBean();
        b.setBubble_key(obj.optString("bubble_key", ""));
        b.setImage(obj.optString("image", ""));
        b.setIcon(obj.optString("icon", ""));
        b.setType(obj.optString("types", ""));
        b.setIs_see(obj.optInt("is_see"));
        b.setBubble_keyType(obj.optInt("type"));
        b.setRand_step(obj.optInt("rand_step"));
        b.setStep(obj.optInt("step"));
        return b;
    }

    /**
     * Claims the reward of a bubble.
     *
     * @param b
     * @param l
     */
    public static void claimBubbleReward(final TaskDogBubbleBean b, final OnBubbleActionListener l) {
        Map<String, String> params = new HashMap<>();
        // The bubble's type string, parsed from "types" by parseBubble, is the only parameter
        // sent.
        params.put("types", b.getType());
        ApiRequest.sendEncrypted(UrlConstants.BUBBLE_REWARD, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // msg stays empty when the reply is empty or cannot be parsed. It takes the
                // server's "message" when code is not "0" or when data is missing.
                String msg = "";
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if ("0".equals(code)) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                // The reply's fields are packed into SceneItem setters as they
                                // stand: bubble_key into code, image into text, type into
                                // imageUrl, bonus into level, coin into speed, num into positionY,
                                // count into positionX, url into linkUrl, times into delay and
                                // step2 into priority.
                                SceneItem item = new SceneItem();
                                String bubbleKey = data.optString("bubble_key", "");
                                String image = data.optString("image", "");
                                String icon = data.optString("type", "");
                                int awardAmount = data.optInt("bonus", 0);
                                String url = data.optString("url");
                                item.setCode(bubbleKey);
                                item.setText(image);
                                item.setImageUrl(icon);
                                item.setLevel(awardAmount);
                                item.setSpeed(data.optInt("coin"));
                                item.setPositionY(data.optInt("num", 0));
                                item.setPositionX(data.optInt("count", 0));
                                item.setLinkUrl(url);
                                item.setDelay(data.optInt("times"));
                                item.setPriority(data.optInt("step2"));
                                // Coins are credited before the listener runs, so the balance is
                                // already updated when onBubbleAction sees the item.
                                if (awardAmount > 0) {
                                    addBonusCoins(awardAmount);
                                }
                                if (l != null) {
                                    l.onBubbleAction(item, b);
                                }
                                // Returning here keeps the success path from falling through to
                                // onBubbleMessage below.
                                return;
                            }
                        }
                        msg = object.optString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (l != null) {
                    l.onBubbleMessage(msg);
                }
            }
        });
    }

    /**
     * Claims the steps of a bubble.
     *
     * @param b
     * @param l
     */
    public static void claimBubbleStep(final TaskDogBubbleBean b, final OnBubbleActionListener l) {
        HashMap<String, String> map = new HashMap<>();
        // No parameter is sent, and the bubble b is only handed back to the listener.
        ApiRequest.sendEncrypted(UrlConstants.BUBBLE_STEP, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg = "";
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if ("0".equals(code)) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                SceneItem item = new SceneItem();
                                // Only the step count comes back, carried in the item's priority
                                // field, and no coins are credited.
                                item.setPriority(data.optInt("step"));
                                if (l != null) {
                                    l.onBubbleAction(item, b);
                                }
                                return;
                            }
                        }
                        msg = object.optString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (l != null) {
                    l.onBubbleMessage(msg);
                }
            }
        });
    }

    /**
     * Loads the step difference to the next chest and the food count.
     *
     * @param l
     */
    public static void loadChestInfo(final OnSizeChangeListener l) {
        HashMap<String, String> map = new HashMap<>();
        ApiRequest.sendEncrypted(UrlConstants.CHEST_INFO, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                // msg starts as the fixed error text. Once the reply parses, it takes the server's
                // "message", falling back to that same text.
                String msg = "\u7f51\u7edc\u5f02\u5e38!";
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        msg = object.optString("message", "\u7f51\u7edc\u5f02\u5e38!");
                        if ("0".equals(code)) {
                            JSONObject data = object.optJSONObject("data");
                            if (l != null) {
                                // diff is passed first and food second. The other item fields in
                                // this file are not used here.
                                l.onSizeChanged(data.optInt("diff"), data.optInt("food"));
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.show(msg);
            }
        });
    }


    /**
     * Reports the dog as active when a user is logged in.
     */
    public static void reportDogActive() {
        // Nothing is sent when no user is logged in. The reply is ignored, so the call never
        // reports a result.
        if (UserManager.isLoggedIn()) {
            HashMap<String, String> map = new HashMap<>();
            ApiRequest.sendEncrypted(UrlConstants.DOG_ACTIVE, map, new StringCallback() {
                @Override
                public void onResult(String result) {

                }
            });
        }
    }

    /**
     * Loads the list of lucky bubbles.
     *
     * @param l
     */
    public static void loadLuckyBubbles(final OnListLoadListener l) {
        HashMap<String, String> map = new HashMap<>();
        ApiRequest.sendEncrypted(UrlConstants.LUCKY_BUBBLE_LIST, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if ("0".equals(code)) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                JSONArray arr = data.optJSONArray("luck_bubble");
                                // A missing or empty "luck_bubble" array is treated like a failure
                                // and ends in onListEmpty.
                                if (arr != null && arr.length() > 0) {
                                    List<BubbleType> list = new ArrayList<>();
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject temp = arr.getJSONObject(i);
                                        // BubblePosition instances are added to a
                                        // List<BubbleType>, so BubblePosition is a BubbleType and
                                        // is stored through that type.
                                        BubblePosition p = new BubblePosition();
                                        // Every lucky bubble gets bubble type 1, besides its coin
                                        // and lucky type.
                                        p.setBubbleType(1);
                                        p.setCoin(temp.optInt("coin"));
                                        p.setLuckyType(temp.optInt("type"));
                                        list.add(p);
                                    }
                                    if (l != null) {
                                        l.onListLoaded(list);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (l != null) {
                    l.onListEmpty();
                }
            }
        });
    }

    /**
     * Claims the reward of a lucky bubble.
     *
     * @param type
     * @param position
     * @param l
     */
    public static void claimLuckyBubble(final int type, final BubblePosition position, final OnItemRewardListener l) {
        Map<String, String> map = new HashMap<>();
        // The lucky type is sent as its decimal string, for example type 3 becomes "3".
        map.put("type", String.valueOf(type));
        ApiRequest.sendEncrypted(UrlConstants.LUCKY_BUBBLE_REWARD, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if ("0".equals(code)) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                int reward = data.optInt("coin", 0);
                                // addBonusCoins ignores zero and negative amounts, so a missing
                                // "coin" credits nothing but still reaches onItemReward with 0.
                                addBonusCoins(reward);
                                if (l != null) {
                                    // luckybubble_mt is -1 when absent. The position is passed
                                    // back unchanged so the caller can tell which bubble was
                                    // claimed.
                                    l.onItemReward(reward, data.optInt("luckybubble_mt", -1), position);
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On any failure the listener is not called, and the user sees only this fixed
                // message.
                ToastUtils.show("\u7f51\u7edc\u5f02\u5e38!");
            }
        });
    }

    /**
     * Loads the dog status.
     *
     * @param l
     */
    public static void loadDogStatus(final OnIntValueListener l) {
        HashMap<String, String> map = new HashMap<>();
        ApiRequest.sendEncrypted(UrlConstants.DOG_STATUS, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                // Unlike the other loads, a failure here produces neither a callback nor a toast.
                // A missing "status" field reads 0.
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if ("0".equals(code)) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null && l != null) {
                                l.onIntValue(data.optInt("status", 0));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Claims the reward of a cake item.
     *
     * @param type
     * @param l
     */
    public static void claimCakeReward(final KeyValueBean type, final OnPoopCollectListener l) {
        Map<String, String> map = new HashMap<>();
        // The parameter is the bean's value, which loadDogHome filled from the cake entry's "id".
        map.put("id", "" + type.getValue());
        ApiRequest.sendEncrypted(UrlConstants.CAKE_REWARD, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if ("0".equals(code)) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                int reward = data.optInt("bonus", 0);
                                if (reward > 0) {
                                    addBonusCoins(reward);
                                }
                                if (l != null) {
                                    // The same KeyValueBean is handed back so the caller can
                                    // remove or update the matching cake.
                                    l.onPoopCollected(reward, data.optInt("step"), data.optInt("type"), type);
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.show("\u7f51\u7edc\u5f02\u5e38!");
            }
        });
    }

    /**
     * Loads a single bubble.
     *
     * @param l
     */
    public static void loadBubble(final OnBubbleClickListener l) {
        HashMap<String, String> map = new HashMap<>();
        ApiRequest.sendEncrypted(UrlConstants.BUBBLE_INFO, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if ("0".equals(code)) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                if (l != null) {
                                    l.onBubbleClick(parseBubble(data));
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.show("\u7f51\u7edc\u5f02\u5e38!");
            }
        });
    }

    /**
     * Claims a multiplied bonus.
     *
     * @param nums
     * @param multi
     * @param l
     */
    public static void claimMultiBonus(int nums, int multi, final OnValueListener l) {
        Map<String, String> map = new HashMap<>();
        // Both values are sent as decimal strings, for example nums 200 and multi 3 become "200"
        // and "3".
        map.put("nums", "" + nums);
        map.put("multi", "" + multi);
        ApiRequest.sendEncrypted(UrlConstants.MULTI_BONUS, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if ("0".equals(code)) {
                            JSONObject data = object.optJSONObject("data");
                            // A bonus of 0 skips the crediting and falls through to
                            // onStringValue(""), the same path as a failed request.
                            int reward = data.optInt("bonus");
                            if (reward > 0) {
                                addBonusCoins(reward);
                                if (l != null) {
                                    l.onLongValue(reward);
                                }
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An empty string is the only failure signal this listener gets; no toast is
                // shown.
                if (l != null) {
                    l.onStringValue("");
                }
            }
        });
    }

    /**
     * Loads the food info and updates the step difference to the next chest.
     *
     * @param l
     */
    public static void loadFoodInfo(final OnRegionListener l) {
        HashMap<String, String> map = new HashMap<>();
        ApiRequest.sendEncrypted(UrlConstants.FOOD_INFO, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if ("0".equals(code)) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                // The chest step difference is stored in DogHomeManager before the
                                // listener is checked, so it is updated even when l is null.
                                DogHomeManager.getInstance().setDiffChest(data.optInt("diff_chest"));
                                if (l != null) {
                                    int total = data.optInt("food");
                                    int region = data.optInt("step");
                                    int gifts = data.optInt("ingredients");
                                    int type = data.optInt("type");
                                    // The arguments are food, step, ingredients and type, in that
                                    // order.
                                    l.onRegionChanged(total, region, gifts, type);
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.show("\u7f51\u7edc\u5f02\u5e38!");
            }
        });
    }

    /**
     * Claims a bonus of the given type.
     *
     * @param type
     */
    public static void claimBonusStep(int type, final OnCoordinateListener l) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "" + type);
        ApiRequest.sendEncrypted(UrlConstants.BONUS_STEP, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if ("0".equals(code)) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                if (l != null) {
                                    int bonus = data.optInt("bonus");
                                    // The bonus is credited before the listener gets type, step
                                    // and bonus in that order.
                                    addBonusCoins(bonus);
                                    l.onCoordinate(data.optInt("type"), data.optInt("step"), bonus);
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.show("\u7f51\u7edc\u5f02\u5e38!");
            }
        });
    }

    /**
     * Claims a reward of the given type.
     *
     * @param type
     */
    public static void claimTypedReward(int type, final OnGridChangeListener l) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "" + type);
        ApiRequest.sendEncrypted(UrlConstants.TYPED_REWARD, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if ("0".equals(code)) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                if (l != null) {
                                    // Unlike claimBonusStep, this claim credits no coins. It only
                                    // reports food, step and ingredients together with the
                                    // returned type.
                                    int food = data.optInt("food");
                                    int step = data.optInt("step");
                                    int ingredients = data.optInt("ingredients");
                                    l.onGridChanged(data.optInt("type"), food, step, ingredients);
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.show("\u7f51\u7edc\u5f02\u5e38!");
            }
        });
    }

    /**
     * Loads the behavior step config, from the local cache unless it is empty or a refresh is asked for.
     *
     * @param l
     */
    public static void loadBehaviorStepConfig(boolean refresh, final OnStepConfigListener l) {
        // The cache holds the raw "data" object of the last successful network load as a string.
        String content = ConfigStore.getString("key_behavior_step_config", "");
        // The cached path calls the listener before this method returns, while the network path
        // calls it later from onResult. A refresh always goes to the network, even when a cache
        // exists.
        if (!TextUtils.isEmpty(content) && !refresh) {
            List<DogBehaviorStepConfig> receiveList = null;
            List<DogBehaviorStepConfig> releaseList = null;
            int chestInterval = 0;
            try {
                JSONObject data = new JSONObject(content);
                receiveList = StepConfigParser.parseStepConfigs(data.optJSONArray("receive"));
                releaseList = StepConfigParser.parseStepConfigs(data.optJSONArray("release"));
                chestInterval = data.optInt("chest_interval");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (l != null) {
                l.onStepConfigsLoaded(receiveList, releaseList, chestInterval);
            }
        } else {
            HashMap<String, String> map = new HashMap<>();
            ApiRequest.sendEncrypted(UrlConstants.BEHAVIOR_STEP_CONFIG, map, new StringCallback() {
                @Override
                public void onResult(String result) {
                    List<DogBehaviorStepConfig> receiveList = null;
                    List<DogBehaviorStepConfig> releaseList = null;
                    int chestInterval = 0;
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject object = new JSONObject(result);
                            String code = object.optString("code");
                            if ("0".equals(code)) {
                                JSONObject data = object.optJSONObject("data");
                                if (data != null) {
                                    receiveList = StepConfigParser.parseStepConfigs(data.optJSONArray("receive"));
                                    releaseList = StepConfigParser.parseStepConfigs(data.optJSONArray("release"));
                                    chestInterval = data.optInt("chest_interval");
                                    // The cache is written only after both lists and the interval
                                    // have been read, and it stores the "data" object as its
                                    // string for the next call that is not a refresh.
                                    ConfigStore.putString("key_behavior_step_config", object.optString("data"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On failure the listener gets null lists and 0, and the earlier cache is left
                    // as it was.
                    if (l != null) {
                        l.onStepConfigsLoaded(receiveList, releaseList, chestInterval);
                    }
                }
            });
        }

    }

    /**
     * Loads the dialogue of the dog.
     *
     * @param l
     */
    public static void loadDialogue(final OnDialogueListener l) {
        HashMap<String, String> map = new HashMap<>();
        ApiRequest.sendEncrypted(UrlConstants.DOG_DIALOGUE, map, new StringCallback() {
            @Override
            public void onResult(String result) {
                // b stays null on any failure and is passed to the listener as null, so onDialogue
                // must accept null.
                DogDialogueBean b = null;
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if ("0".equals(code)) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                b = new DogDialogueBean();
                                b.setText(data.optString("text"));
                                b.setUrl(data.optString("url"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (l != null) {
                    l.onDialogue(b);
                }
            }
        });
    }

    private static void addBonusCoins(int bonus) {
        // Zero and negative amounts change nothing and dispatch no event.
        if (bonus <= 0) return;
        // The balance is counted in integer units of 1/10000, for example 20000 plus a bonus of
        // 5000 gives 25000.
        int balance = BalanceManager.getInstance().getBalanceCount() + bonus;
        // Locale.US fixes the decimal separator to a dot, which Double.parseDouble requires.
        // "#.00" keeps two decimals: 25000 gives "2.50", read as 2.5, and 5000 gives ".50", read
        // as 0.5.
        DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        // the balance is kept in units of 1/10000
        BalanceManager.getInstance().updateBalance(Double.parseDouble(decimalFormat.format(balance * 1.0 / 10000)), balance);
        // Event 61 is dispatched after every credited bonus.
        AppEventHub.getInstance().dispatch(61);
    }
}

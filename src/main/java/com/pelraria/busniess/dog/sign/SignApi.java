/*
 * Sends two encrypted sign requests and turns their JSON replies into beans for listeners, which
 * may be null. requestSignInfo maps the data object and its rewards array into a StageInfo with
 * one RewardItem per entry, or calls onHomeRefreshed when the reply is empty, has a code other
 * than "0" or fails to parse. receiveReward claims a day's reward, adds the chosen amount to the
 * BalanceManager count, updates the cash value and dispatches app events before calling back, with
 * onRewardEmpty as its failure path.
 */
package com.pelraria.busniess.dog.sign;

import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.common.manager.BalanceManager;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.busniess.dog.bean.RewardItem;
import com.pelraria.busniess.dog.bean.StageInfo;
import com.pelraria.busniess.dog.bean.TaskProgress;
import com.pelraria.busniess.dog.callback.OnHomeUpdateListener;
import com.pelraria.busniess.dog.callback.OnRewardListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dog task API helper.
 * Sign info fetch, reward claim.
 */
public class SignApi {

    /**
     * Fetch sign / home state.
     */
    public static void requestSignInfo(final OnHomeUpdateListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("signver", "2");
        ApiRequest.sendEncrypted(UrlConstants.SIGN_INFO_URL, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    // A missing data object or rewards array, or a reward without "day" (getInt
                    // throws), falls through to onHomeRefreshed instead of sending a partial
                    // StageInfo.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject rootObject = new JSONObject(result);
                        if ("0".equals(rootObject.optString("code"))) {
                            JSONObject dataObj = rootObject.optJSONObject("data");
                            StageInfo stageInfo = new StageInfo();
                            stageInfo.setName(dataObj.optString("getsign"));
                            stageInfo.setDescription(dataObj.optString("todnum"));
                            stageInfo.setId(dataObj.optString("appmid"));
                            stageInfo.setAvatar(dataObj.optString("extraonoff"));
                            stageInfo.setStage(dataObj.optInt("tomnum"));
                            stageInfo.setSortOrder(dataObj.optInt("days"));
                            stageInfo.setUrl(dataObj.optString("signver"));
                            stageInfo.setTag(dataObj.optString("taskId"));
                            stageInfo.setHint(dataObj.optString("today"));
                            stageInfo.setScore(dataObj.optInt("todallnum"));

                            List<RewardItem> rewardList = new ArrayList<>();
                            stageInfo.setSteps(rewardList);
                            JSONArray jsonArray = dataObj.optJSONArray("rewards");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.optJSONObject(i);
                                RewardItem rewardItem = new RewardItem();
                                // Each item takes its array index as progress and copies the
                                // stage's days, extraonoff and signver; iconUrl holds a signed
                                // label, so rewardnum 50 gives "+50".
                                rewardItem.setProgress(i);
                                rewardItem.setStatus(stageInfo.getSortOrder());
                                rewardItem.setTotal(item.getInt("day"));
                                rewardItem.setSortIndex(item.optInt("icon"));
                                rewardItem.setSubtitle(stageInfo.getAvatar());
                                rewardItem.setContent(item.optString("rewardnum"));
                                rewardItem.setTitle(stageInfo.getUrl());
                                rewardItem.setIconUrl("+" + item.optString("rewardnum"));
                                rewardItem.setRemark(item.optString("isextra"));
                                rewardItem.setTip(item.optString("date"));
                                rewardItem.setCode(item.optString("today"));
                                rewardItem.setAmount(item.optInt("extrarate"));
                                rewardList.add(rewardItem);
                            }
                            if (listener != null) {
                                listener.onHomeStateUpdated(stageInfo);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onHomeRefreshed();
                }
            }
        });
    }

    /**
     * Receive reward.
     *
     * @param isDouble value sent as "isextra"; "0" selects the base reward amount
     */
    public static void receiveReward(final String isDouble, String dayIndex, final OnRewardListener listener) {
        // isDouble is sent and also picks which reply field is credited below.
        Map<String, String> params = new HashMap<>();
        params.put("isextra", isDouble);
        params.put("days", dayIndex);
        params.put("signver", "2");
        ApiRequest.sendEncrypted(UrlConstants.SIGN_REWARD_URL, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject rootObject = new JSONObject(result);
                        if ("0".equals(rootObject.optString("code"))) {
                            JSONObject dataObj = rootObject.optJSONObject("data");
                            TaskProgress taskProgress = new TaskProgress();
                            taskProgress.setMaxProgress(dataObj.optInt("extranum"));
                            taskProgress.setCost(dataObj.optInt("days"));
                            taskProgress.setReward(dataObj.optInt("isbonus"));
                            taskProgress.setIndex(dataObj.optInt("isextra"));
                            taskProgress.setProgress(dataObj.optInt("rewardnum"));
                            taskProgress.setLabel(dataObj.optString("signver"));
                            int rewardAmount;
                            // Example: isDouble "0" with rewardnum 50 and extranum 100 credits 50;
                            // any other value credits 100.
                            if ("0".equals(isDouble)) {
                                rewardAmount = taskProgress.getProgress();
                            } else {
                                rewardAmount = taskProgress.getMaxProgress();
                            }
                            // The new count is computed locally from the held balance plus the
                            // reward.
                            int currentBalance = BalanceManager.getInstance().getBalanceCount() + rewardAmount;
                            // fixed symbols so the formatted value can be parsed back on any locale
                            DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                            // Cash is count / 10000 rounded to two places by formatting and
                            // parsing back: 12340 gives 1.234, formatted "1.23". Below 1 the
                            // pattern yields no integer digit, as ".50", which parseDouble still
                            // reads as 0.5.
                            double cash = Double.parseDouble(decimalFormat.format((double) currentBalance * 1.0 / 10000.0));
                            BalanceManager.getInstance().updateBalance(cash, currentBalance);
                            // Event 28 follows every successful claim, while 27 is sent after
                            // onRewardReceived only when a listener was given.
                            AppEventHub.getInstance().dispatch(28);
                            if (listener != null) {
                                listener.onRewardReceived(taskProgress);
                                AppEventHub.getInstance().dispatch(27);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on an empty reply, a non-"0" code or an exception; event 30 is sent only
                // for a base claim ("0") with a listener.
                if (listener != null) {
                    if ("0".equals(isDouble)) {
                        AppEventHub.getInstance().dispatch(30);
                    }
                    listener.onRewardEmpty();
                }
            }
        });
    }
}

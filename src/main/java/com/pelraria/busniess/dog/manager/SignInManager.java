/*
 * Fetches the user's sign-in record from the server, turns the per-day reward entries into
 * DogStatus objects keyed by date, and serves lookups on them. loadSignIn resets rewardedToday,
 * sends an encrypted request, and in the response callback refills dayRewards and reports either
 * the day count and today's date or a failure. getDayReward matches a ConfigBean title against the
 * stored dates, so it returns data only after a successful load and until clearRecords. rewardAll
 * is a separate request that passes the server's rewardall value to its callback.
 */
package com.pelraria.busniess.dog.manager;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.busniess.dog.animation.DateUtils;
import com.pelraria.busniess.dog.bean.ConfigBean;
import com.pelraria.busniess.dog.bean.DogStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到管理
 */
public class SignInManager {
    private static SignInManager instance;

    /**
     * Keyed by each entry's "date" string; a later entry with the same date overwrites the earlier
     * one.
     */
    private Map<String, DogStatus> dayRewards = new HashMap<>();

    /**
     * True when any of the first maxDay reward entries has a positive rewardnum; reset at the
     * start of every load.
     */
    private boolean rewardedToday;

    private SignInManager() {
    }

    public static SignInManager getInstance() {
        if (instance == null) {
            synchronized (SignInManager.class) {
                if (instance == null) {
                    instance = new SignInManager();
                }
            }
        }
        return instance;
    }

    public void loadSignIn(final SignInCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("signver", "2");

        // Reset before the request, so a failed or unparsable response leaves it false.
        rewardedToday = false;

        ApiRequest.sendEncrypted(UrlConstants.SIGN_IN_URL, map, new StringCallback() {
            @Override
            public void onResult(String s) {
                boolean success = false;
                String today = null;
                int days = 0;

                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.optInt("code");
                    // A non-zero code, or any exception during parsing, ends in onSignInFailed.
                    if (code == 0) {
                        JSONObject data = obj.optJSONObject("data");
                        today = data.optString("today");
                        JSONArray rewards = data.optJSONArray("rewards");
                        days = data.optInt("days");
                        dayRewards.clear();
                        // maxDay, derived from today's date through DateUtils, is both how many
                        // leading entries are scanned for a reward and how many are skipped when
                        // none is found.
                        int[] ym = DateUtils.previousMonthYmd(DateUtils.dateFormat.parse(today).getTime());
                        int maxDay = DateUtils.getDaysInMonth(ym[0], ym[1]);
                        // 检查前面的天数里是否已有奖励
                        for (int i = 0; i < maxDay; i++) {
                            int rewardnum = rewards.optJSONObject(i).optInt("rewardnum");
                            if (rewardnum > 0) {
                                rewardedToday = true;
                                break;
                            }
                        }
                        // 已有奖励时从头记录，否则跳过前面的天数
                        int idx = rewardedToday ? 0 : maxDay;
                        for (int i = idx; i < rewards.length(); i++) {
                            DogStatus status = new DogStatus();
                            JSONObject reward = rewards.optJSONObject(i);
                            int rewardnum = reward.optInt("rewardnum");
                            final int icon = reward.optInt("icon");
                            int isbonus = reward.optInt("isbonus");
                            String date = reward.optString("date");
                            // Each icon code fixes the status count and enabled flag; the default
                            // case sets count 2 and leaves enabled as DogStatus holds it.
                            switch (icon) {
                                case 1:
                                    status.setCount(2);
                                    status.setEnabled(true);
                                    break;

                                case 2:
                                    status.setCount(2);
                                    status.setEnabled(true);
                                    break;

                                case 3:
                                    status.setCount(2);
                                    status.setEnabled(false);
                                    break;

                                case 4:
                                    status.setCount(1);
                                    status.setEnabled(true);
                                    break;

                                case 5:
                                    status.setCount(1);
                                    status.setEnabled(false);
                                    break;

                                case 6:
                                    status.setCount(8);
                                    status.setEnabled(true);
                                    break;

                                case 7:
                                    status.setCount(4);
                                    status.setEnabled(true);
                                    break;

                                case 8:
                                    status.setCount(16);
                                    status.setEnabled(false);
                                    break;

                                case 9:
                                    status.setCount(16);
                                    status.setEnabled(false);
                                    break;

                                case 10:
                                    status.setCount(2);
                                    status.setEnabled(true);
                                    break;

                                case 11:
                                    status.setCount(1);
                                    status.setEnabled(true);
                                    break;
                                default:
                                    status.setCount(2);
                                    break;
                            }
                            status.setScore(rewardnum);
                            // An entry with isbonus equal to 1 is stored as locked.
                            status.setLocked(isbonus == 1);
                            dayRewards.put(date, status);
                        }

                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With a null callback the load only updates the stored records.
                if (callback != null) {
                    if (success) {
                        callback.onSignInSuccess(days, today);
                    } else {
                        callback.onSignInFailed();
                    }
                }
            }
        });
    }

    /**
     * Sends no parameters; only a zero code reaches the callback, so a failed or unparsable
     * response calls nothing.
     */
    public void rewardAll(final RewardAllCallback callback) {
        HashMap<String, String> map = new HashMap<>();

        ApiRequest.sendEncrypted(UrlConstants.SIGN_IN_REWARD_ALL_URL, map, new StringCallback() {
            @Override
            public void onResult(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.optInt("code");
                    if (code == 0) {
                        JSONObject data = obj.optJSONObject("data");
                        int rewardall = data.optInt("rewardall");
                        if (callback != null) {
                            callback.onRewardAll(rewardall);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null for any date not stored by the last load.
     */
    public DogStatus getDayReward(ConfigBean dayBean) {
        String date = dayBean.getTitle();
        return dayRewards.get(date);
    }

    public boolean hasRewardedToday() {
        return rewardedToday;
    }

    /**
     * Leaves rewardedToday as it is; only the next loadSignIn resets it.
     */
    public void clearRecords() {
        dayRewards.clear();
    }

    // 签到回调
    public interface SignInCallback {

        void onSignInSuccess(int days, String today);

        void onSignInFailed();
    }

    public interface RewardAllCallback {

        void onRewardAll(int rewardall);
    }
}

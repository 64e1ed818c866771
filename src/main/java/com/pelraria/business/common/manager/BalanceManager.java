/*
 * Keeps the logged-in user's balance as a cached money amount and count, refreshed from the server
 * through ApiRequest.sendEncrypted at most every 30 minutes unless a refresh is forced.
 * fetchBalance either answers from the cache or starts one request at a time. A successful
 * response updates the cache, clears the force flag and restarts the 30-minute window.
 * handleUserGc, which ApiRequest calls on every successful encrypt_php response, and reset both
 * set the force flag so the next fetchBalance goes to the network.
 */
package com.pelraria.business.common.manager;

import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户余额管理
 */
public class BalanceManager {
    /**
     * Lazily created single instance shared by all callers, ApiRequest included.
     */
    private static BalanceManager instance;
    private double balanceMoney;
    private int balanceCount;
    /**
     * True while a balance request is in flight; cleared when its callback arrives, success or
     * failure.
     */
    private boolean fetching = false;
    private boolean forceRefresh = false;
    /**
     * Zero at start and after reset, so the first shouldRefresh check always passes.
     */
    private long lastFetchTime;
    private boolean needRefresh = true;
    private boolean loaded;

    public interface BalanceListener {
        void onBalance(double money, int count);
    }

    public static BalanceManager getInstance() {
        if (instance == null) {
            synchronized (BalanceManager.class) {
                if (instance == null) {
                    instance = new BalanceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls the listener with cached values when they are fresh, otherwise with server values on
     * success; the listener is never called when the user is logged out, when a request is already
     * running, or when the response is empty, not code "0", lacks data, or fails to parse.
     */
    public void fetchBalance(final BalanceListener listener) {
        if (!UserManager.isLoggedIn()) {
            return;
        }
        if (!shouldRefresh()) {
            if (listener != null) {
                listener.onBalance(balanceMoney, balanceCount);
            }
            return;
        }
        // A second caller arriving mid-request is dropped, not queued, so only the first listener
        // hears the result.
        if (fetching) {
            return;
        }
        fetching = true;
        Map<String, String> params = new HashMap<>();
        params.put("bonustypestr", "balance");
        ApiRequest.sendEncrypted(UrlConstants.BALANCE_URL, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                // Cleared first so an empty or bad response does not block later fetches;
                // lastFetchTime stays unchanged, so the next call retries.
                fetching = false;
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    if ("0".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            double money = data.optDouble("balance_money", 0.0);
                            int count = data.optInt("balance", 0);
                            updateBalance(money, count);
                            // ApiRequest has already passed this same response to handleUserGc, so
                            // a user_gc of "1" in the balance response itself is cancelled here.
                            forceRefresh = false;
                            lastFetchTime = System.currentTimeMillis();
                            if (listener != null) {
                                listener.onBalance(money, count);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void handleUserGc(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            if ("1".equals(json.optString("user_gc"))) {
                forceRefresh = true;
                needRefresh = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean shouldRefresh() {
        if (forceRefresh) {
            return true;
        }
        // Example: a fetch at t=0 stays fresh until t=1800000 ms; a call at 1799999 ms gets the
        // cache.
        return System.currentTimeMillis() - lastFetchTime >= 1800000L; // 30 minutes
    }

    public void updateBalance(double money, int count) {
        this.balanceMoney = money;
        this.balanceCount = count;
    }

    /**
     * Empties the cache and forces the next fetchBalance to go to the server.
     */
    public void reset() {
        this.forceRefresh = true;
        this.needRefresh = true;
        this.loaded = false;
        this.lastFetchTime = 0L;
        this.balanceMoney = 0.0;
        this.balanceCount = 0;
    }

    public int getBalanceCount() {
        return balanceCount;
    }

    public double getBalanceMoney() {
        return balanceMoney;
    }
}

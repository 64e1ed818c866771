/*
 * Persists AccountInfo as one Gson JSON string under the key "account" in a private
 * SharedPreferences file. The preferences are opened lazily on the first save or load, whichever
 * comes first. A load returns null when nothing is stored or the JSON cannot be parsed, and save
 * errors are only printed.
 */
package com.pelraria.business.app.account.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelraria.business.app.account.bean.AccountInfo;

/**
 * 账户信息保存及获取
 */

public class AccountStorage {

    private static SharedPreferences preferences;

    public static void saveAccountInfo(Context context, AccountInfo accountInfo) {
        if (null == preferences) {
            preferences = context.getSharedPreferences("zouduoduo_account", Context.MODE_PRIVATE);
        }
        try {
            Gson gson = new Gson();
            String json = gson.toJson(accountInfo);

            // commit writes synchronously before returning. Its boolean result is not checked.
            preferences.edit().putString("account", json).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AccountInfo loadAccountInfo(Context context) {
        if (null == preferences) {
            preferences = context.getSharedPreferences("zouduoduo_account", Context.MODE_PRIVATE);
        }
        String accountStr = preferences.getString("account", "");
        // An empty string is the default for a missing key, so a fresh install yields null.
        if (!(TextUtils.isEmpty(accountStr))) {
            try {
                Gson gson = new Gson();

                return gson.fromJson(accountStr, AccountInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}

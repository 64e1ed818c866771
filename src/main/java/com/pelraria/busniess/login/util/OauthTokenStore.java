/*
 * Stores an OAuth token's uid, access token, refresh token and expiry under fixed keys in one of
 * two SharedPreferences files, and builds a token back from those keys. The file is picked by
 * type, so a load only sees a save made with the same type.
 */
package com.pelraria.busniess.login.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelraria.business.app.account.bean.Oauth2AccessToken;

public class OauthTokenStore {
    // Type 2 keeps the WeChat token, any other type the Weibo one.
    public static void saveToken(Context context, int type, Oauth2AccessToken oauth2Token) {
        // A null context or token makes the save do nothing, so any values stored earlier stay in
        // place.
        if (context == null || oauth2Token == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(type == 2 ? "com_wx_sdk_android" : "com_weibo_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uid", oauth2Token.getUid());
        editor.putString("access_token", oauth2Token.getToken());
        editor.putString("refresh_token", oauth2Token.getRefreshToken());
        editor.putLong("expires_in", oauth2Token.getExpiresTime());
        // commit writes synchronously, so a loadToken call right after this one returns these
        // values.
        editor.commit();
    }

    public static Oauth2AccessToken loadToken(Context context, int type) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(type == 2 ? "com_wx_sdk_android" : "com_weibo_sdk_android", Context.MODE_APPEND);
        // Nothing marks a missing entry: a type that was never saved still yields a token built
        // from the defaults below, so callers must check the fields themselves.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(sp.getString("uid", ""));
        token.setToken(sp.getString("access_token", ""));
        token.setRefreshToken(sp.getString("refresh_token", ""));
        token.setExpiresTime(sp.getLong("expires_in", 0));
        return token;
    }
}

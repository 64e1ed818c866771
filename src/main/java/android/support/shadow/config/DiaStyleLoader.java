/*
 * Fetches the ad style config, sending the OS and app version as encrypted request parameters, and
 * stores the returned "window_adv" number under "key_gold_dia_style" in local config. It stores
 * the number only when the response has code 0 and the value is positive.
 */
package android.support.shadow.config;

import android.text.TextUtils;

import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.UrlConstants;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.business.common.storage.prefs.ConfigStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DiaStyleLoader {

    public static void loadDiaStyle() {
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("os", UserManager.getOs());
        urlParams.put("appver", UserManager.getAppVer());
        ApiRequest.sendEncrypted(UrlConstants.AD_STYLE_CONFIG, urlParams, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // optInt returns 0 when "code" is absent, so a reply with no code field is
                        // treated as success.
                        if (obj.optInt("code") == 0) {
                            JSONObject jsonData = obj.optJSONObject("data");
                            // A missing data object and a missing field both give 0, which the
                            // next check rejects, so the previously stored style stays in place.
                            int adStyle = jsonData != null ? jsonData.optInt("window_adv") : 0;
                            if (adStyle > 0) {
                                ConfigStore.putInt("key_gold_dia_style", adStyle);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}

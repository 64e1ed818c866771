/*
 * Talks to two endpoints through ApiRequest.sendEncrypted. reportTask sends a fixed task id and
 * does nothing with the reply beyond parsing it. fetchInviteLink builds an encoded parameter from
 * the account's invite code and, on a successful response, hands the assembled link to the caller.
 */
package com.pelraria.busniess.takephoto.invite;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.request.ApiRequest;
import com.pelraria.business.request.StringCallback;
import com.pelraria.common.codec.ByteEncoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请工具类（获取邀请链接、任务上报）
 */

public class InviteUtils {
    // 上报任务
    public static void reportTask() {
        Map<String, String> params = new HashMap<String, String>();
        // 任务id
        params.put("task_id", "9");
        // No callback reaches the caller, and empty or malformed responses are dropped.
        ApiRequest.sendEncrypted(UrlConstants.TASK_REPORT_URL, params, new StringCallback() {
            @Override
            public void onResult(String s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }

                try {
                    JSONObject object = new JSONObject(s);
                    String code = object.optString("code");
                    if ("0".equals(code)) {
                        // 请求成功
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static void fetchInviteLink(Context context, final InviteCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // 邀请接口
        String format = "from=6&inviteCode=%s&qqid=qfzx";
        String inviteCode = AccountManager.getInstance(context).getInviteCode();
        // The invite code is inserted into the fixed query template before the whole string is
        // encoded; getBytes uses the platform default charset.
        String s = String.format(format, inviteCode);

        params.put("lt", UserManager.getLoginToken());
        params.put("type", "1");
        params.put("longattr", ByteEncoder.encode(s.getBytes()));

        ApiRequest.sendEncrypted(UrlConstants.INVITE_LINK_URL, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    // InviteCallback is called only when code is 0 and the host list has an entry;
                    // any other response, or a parse error, ends without calling it, so callers
                    // get no failure notice.
                    if (code == 0) {
                        JSONObject data = object.optJSONObject("data");
                        JSONArray hosts = data.optJSONArray("invitation_hosts");
                        if (hosts != null && hosts.length() > 0) {
                            Object host = hosts.opt(0);
                            String param = data.optString("secret_query_str");
                            // The link is the first host followed by the query string; when
                            // secret_query_str is absent, optString gives an empty string and the
                            // link is just the host.
                            String url = host + param;
                            if (callback != null) {
                                callback.onLinkReady(url);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public interface InviteCallback {
        void onLinkReady(String url);
    }
}

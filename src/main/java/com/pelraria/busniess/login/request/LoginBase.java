/*
 * Turns a server login response into an AccountInfo and hands it to AccountManager, for the login
 * request classes that extend it. Subclasses call handleLoginResult, which picks an AccountAction
 * type from the login type and token flag and then calls saveAccount. Some subclasses instead call
 * saveAccount directly with their own action type. getCommonParams merges the base and extra
 * parameters from UserManager into a fresh map that each request adds to its own.
 */
package com.pelraria.busniess.login.request;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.action.AccountAction;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.busniess.login.bean.LoginOptions;
import com.pelraria.busniess.login.bean.LoginResponseInfo;
import com.pelraria.lib.common.utils.StringUtils;
import com.xm.xmcommon.XmCommonManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginBase {

    /**
     * Returns without saving if context, result or options is null; options is only null-checked
     * here. The action type is chosen like this: loginType 0 gives 18, otherwise a token-based
     * login gives 3 and any other gives 2. For example, TokenLogin with loginType 1 and
     * isFromToken true gets 3, and SmsLogin with loginType 1 gets 2.
     */
    protected void handleLoginResult(Context context, LoginResponseInfo result, int loginType, boolean isFromToken, LoginOptions options) {
        if (context == null || result == null || options == null) {
            return;
        }

        AccountAction action = new AccountAction();
        if (loginType == 0) {
            action.setType(18);
        } else if (isFromToken) {
            action.setType(3);
        } else {
            action.setType(2);
        }
        saveAccount(context, result, loginType, action);
    }

    public void saveAccount(Context context, LoginResponseInfo result, int loginType, AccountAction action) {

        // A missing data or userinfo section ends the call silently, so no account update happens
        // and the caller gets no sign of it.
        LoginResponseInfo.DataBean dataBean = result.getData();
        if (dataBean == null) {
            return;
        }

        LoginResponseInfo.DataBean.UserinfoBean userinfoBean = dataBean.getUserinfo();
        if (userinfoBean == null) {
            return;
        }

        List<LoginResponseInfo.DataBean.UserinfoBean.InfoBean> infoBeans = userinfoBean.getInfo();
        // Keyed by the numeric usertype. If two entries share a usertype, the later one replaces
        // the earlier, so the map holds at most one LoginInfo per platform.
        Map<Integer, LoginInfo> loginInfoMap = new HashMap<>();

        if (infoBeans != null) {
            for (LoginResponseInfo.DataBean.UserinfoBean.InfoBean infoBean : infoBeans) {
                int sex = StringUtils.toInt(infoBean.getSex());
                int type = StringUtils.toInt(infoBean.getUsertype());
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setNickname(infoBean.getNickname());
                loginInfo.setFigureurl(infoBean.getFigureurl());
                loginInfo.setAccount(infoBean.getAccountname());
                loginInfo.setSex(sex);
                loginInfo.setPlatform(type);
                loginInfo.setRegDate(infoBean.getCreatetime());
                loginInfoMap.put(type, loginInfo);
            }
        }

        // A null info list still produces an online account, with an empty platform map.
        AccountInfo info = new AccountInfo(loginInfoMap, loginType);
        info.setOnLine(true);
        info.setLoginToken(dataBean.getLogin_token());
        info.setTsid(dataBean.getTsid());
        info.setInviteCode(dataBean.getInvite_code());

        info.setAccid(userinfoBean.getAccid());
        info.setMid(userinfoBean.getMid());
        // This flag and the invited flag below are true only for the exact string "1"; any other
        // value, null included, gives false.
        info.setFirst_login(TextUtils.equals(dataBean.getFirst_login(), "1"));
        info.setMobile(userinfoBean.getMobile());
        if ("1".equals(dataBean.getHave_invited())) {
            info.setHaveInvited(true);
            XmCommonManager.getInstance().markInvited();
        } else {
            info.setHaveInvited(false);
        }

        // The caller's action type travels with the account into AccountManager.
        AccountManager.getInstance(context).updateAccount(info, action);
    }

    protected Map<String, String> getCommonParams () {
        Map<String, String> params = new HashMap<>();
        // Extra params are added after base params, so on a shared key the extra value wins.
        params.putAll(UserManager.getBaseParams());
        params.putAll(UserManager.getExtraParams());
        return params;
    }

}

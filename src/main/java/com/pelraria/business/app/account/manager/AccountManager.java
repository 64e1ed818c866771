/*
 * Process-wide singleton that owns the current AccountInfo, which is loaded from AccountStorage
 * when the singleton is built, and answers login queries against it. updateAccount replaces the
 * in-memory info, persists it, and then posts an AccountAction on AppEventHub, reporting a login
 * to LogReporter when the action type is 2. Most getters first check isLoggedIn and return "",
 * null or false when the user is not logged in. logout resets the balance, marks the account
 * offline, persists it through updateAccountWithStatus with type 6, and clears two ConfigStore
 * entries.
 */
package com.pelraria.business.app.account.manager;

import android.content.Context;

import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.storage.AccountStorage;
import com.pelraria.business.app.action.AccountAction;
import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.common.manager.BalanceManager;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.xm.xmlog.LogReporter;

import java.util.Map;

/**
 * 账号管理类
 */
public class AccountManager {

    private Context context;

    private AccountInfo accountInfo;

    private static AccountManager instance = null;

    /**
     * Double-checked creation keeps the synchronized block off the common path. Only the
     * application context is kept, so the singleton never holds on to an Activity passed in by the
     * first caller.
     */
    public static AccountManager getInstance(Context context) {
        if (null == instance) {
            synchronized (AccountManager.class) {
                if (null == instance) {
                    instance = new AccountManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private AccountManager(Context context) {
        this.context = context.getApplicationContext();
        // accountInfo stays null if nothing was stored or the stored JSON could not be parsed.
        // Every method except clearFirstLogin handles that case.
        loadAccountInfo(this.context);
    }

    private synchronized void loadAccountInfo(Context context) {
        accountInfo = AccountStorage.loadAccountInfo(context);
    }

    /**
     * 更新账户信息
     *
     * @param info
     * @param action
     */
    public synchronized void updateAccount(AccountInfo info, AccountAction action) {
        // The info is set in memory and saved before the event is posted, so listeners that query
        // this manager already see the new state.
        setAccountInfo(info);
        AccountStorage.saveAccountInfo(context, info);
        if (null != action) {
            AppEventHub.getInstance().post(action);

            // Only type 2 reaches LogReporter. Other types, such as 6 from logout, are only posted
            // as events.
            if (action.getType() == 2) {
                LogReporter.getInstance().onUserLogin();
            }
        }
    }

    private void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public boolean isGuest() {
        // With no stored info getCurPlatform returns -1, so a missing account does not count as a
        // guest.
        return getCurPlatform() == 0;
    }

    /**
     * 获取当前账户平台
     *
     * @return
     */
    public int getCurPlatform() {
        if (accountInfo != null) {

            return accountInfo.getCurPlatform();
        }
        return -1;
    }

    /**
     * 获取账号
     *
     * @return
     */
    public String getAccount() {
        if (!isLoggedIn()) {
            return "";
        }

        LoginInfo loginInfo = getCurrentLoginInfo();

        if (loginInfo != null) {

            return loginInfo.getAccount();
        }

        return "";
    }

    /**
     * 获取当前账户信息信息
     *
     * @return
     */
    public LoginInfo getCurrentLoginInfo() {
        if (accountInfo != null) {
            int curPlatform = accountInfo.getCurPlatform();
            // Returns null when the map has no entry for the current platform, which isLoggedIn
            // treats as logged out.
            return accountInfo.getAccountMap().get(curPlatform);
        }

        return null;
    }

    /**
     * 获取某一登录类型信息
     *
     * @param loginType 登录类型
     * @return
     */
    public LoginInfo getLoginInfo(int loginType) {

        if (accountInfo != null) {
            return accountInfo.getAccountMap().get(loginType);
        }
        return null;
    }

    /**
     * 获取账户ID
     *
     * @return
     */
    public String getAccid() {
        if (!isLoggedIn()) {
            return "";
        }

        return accountInfo.getAccid();
    }

    /**
     * 获取 mid
     *
     * @return
     */
    public String getMid() {
        if (!isLoggedIn()) {
            return "";
        }
        return accountInfo.getMid();
    }

    /**
     * 获取手机账号
     *
     * @return
     */
    public String getMobile() {
        if (!isLoggedIn()) {
            return "";
        }

        return accountInfo.getMobile();
    }

    /**
     * 是否已登录
     *
     * @return
     */
    public boolean isLoggedIn() {
        // Logged in means all three hold: info exists, the map has an entry for the current
        // platform, and the online flag is set.
        if (accountInfo == null) {

            return false;
        }

        if (getCurrentLoginInfo() == null) {

            return false;
        }
        return accountInfo.isOnLine();
    }

    /**
     * 注销
     */
    public void logout() {
        if (accountInfo == null) {
            return;
        }
        // Only the online flag is cleared. The token and login entries stay stored, so
        // getCachedLoginToken still returns the token after logout.
        BalanceManager.getInstance().reset();

        accountInfo.setOnLine(false);

        updateAccountWithStatus(accountInfo, 6);

        // Clears the cached step record and resets the notify timestamp to 0 after the logged-out
        // state has been saved and posted.
        ConfigStore.putString("key_cache_step_record", "");
        ConfigStore.putLong("walk_match_show_notify_time", 0L);
    }


    /**
     * 根据Account 类型更新用户信息
     *
     * @param info
     * @param actionType
     */
    public synchronized void updateAccountWithStatus(AccountInfo info, int actionType) {

        // The type is the only field set. The data field of the action is left null.
        AccountAction action = new AccountAction();
        action.setType(actionType);
        updateAccount(info, action);
    }

    /**
     * 获取 loginToken
     *
     * @return
     */
    public String getLoginToken() {
        if (!isLoggedIn()) {
            return "";
        }
        return accountInfo.getLoginToken();
    }

    /**
     * 获取缓存的 loginToken
     *
     * @return
     */
    public String getCachedLoginToken() {
        // Unlike getLoginToken, this skips the isLoggedIn check and returns the stored token even
        // while offline.
        if (null == accountInfo) {
            return "";
        }
        return accountInfo.getLoginToken();
    }

    public String getLoginAccount() {
        if (!isLoggedIn()) {
            return "";
        }
        LoginInfo loginInfo = getCurrentLoginInfo();
        if (loginInfo != null) {
            return loginInfo.getAccount();
        }

        return "";
    }

    public String getTsid() {
        if (!isLoggedIn()) {
            return "";
        }
        return accountInfo.getTsid();
    }

    /**
     * 获取邀请码
     *
     * @return
     */
    public String getInviteCode() {
        if (!isLoggedIn()) {
            return "";
        }
        return accountInfo.getInviteCode();
    }

    /**
     * 获取优选的头像
     *
     * @return
     */
    public String getAvatarUrl() {
        LoginInfo preferredLoginInfo = getPreferredLoginInfo();
        if (preferredLoginInfo != null) {
            return preferredLoginInfo.getFigureurl();
        }
        return "";
    }

    /**
     * 获取优选的昵称
     *
     * @return
     */
    public String getNickname() {

        LoginInfo preferredLoginInfo = getPreferredLoginInfo();

        return preferredLoginInfo != null ? preferredLoginInfo.getNickname() : "";
    }

    /**
     * 优先获取平台 2 的登录信息，否则取当前登录信息
     *
     * @return
     */
    public LoginInfo getPreferredLoginInfo() {
        if (!isLoggedIn()) {

            return null;
        }

        Map<Integer, LoginInfo> accountMap = accountInfo.getAccountMap();

        if (accountMap == null) {

            return null;
        }

        // Platform 2 wins whenever it has an entry. For example, with the map {1, 2} and current
        // platform 1, the platform 2 entry is returned.
        if (accountMap.containsKey(2)) {

            return accountMap.get(2);
        }

        return getCurrentLoginInfo();
    }

    /**
     * 是否只存在另外一个平台的授权
     *
     * @param platform
     * @return
     */
    public boolean isOnlyOtherPlatform(int platform) {
        // True only for a single-entry map whose current platform differs from the argument. For
        // example, the map {1} with current platform 1 and argument 2 gives true, while argument 1
        // gives false.
        return accountInfo != null &&
                accountInfo.getAccountMap().size() == 1 &&
                accountInfo.getCurPlatform() != platform;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public boolean isInvited() {
        if (!isLoggedIn()) {
            return false;
        }
        return accountInfo.isHaveInvited();
    }

    public void setInvited(boolean have) {
        if (!isLoggedIn()) {
            return;
        }
        // Sets the flag in memory only. It is stored on the next updateAccount or clearFirstLogin.
        accountInfo.setHaveInvited(have);
    }
    public boolean isFirstLogin() {
        if(!isLoggedIn()) {
            return false;
        }
        return accountInfo.isFirst_login();
    }
    public void clearFirstLogin() {
        // Assumes an account is loaded, since accountInfo is used without the isLoggedIn or null
        // checks of the other methods. The cleared flag is saved immediately.
        accountInfo.setFirst_login(false);
        AccountStorage.saveAccountInfo(context,accountInfo);
    }
}

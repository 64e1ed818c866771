/*
 * Holds the account state of the signed-in user: login entries keyed by a platform integer, the
 * key of the current platform, and ids, token, contact and flag fields that callers set one by
 * one. AccountManager uses mIntCurPlatform to pick the current entry out of mAccountMap.
 * AccountStorage writes the whole object to JSON with Gson, which by default uses the field names
 * as JSON keys. Renaming a field therefore changes the stored format, and previously saved values
 * for that field are not read back.
 */
package com.pelraria.business.app.account.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号信息类
 */

public class AccountInfo implements Serializable {

    private boolean haveInvited;
    private boolean first_login;
    /**
     * The constructor fills this map by copying the caller's entries, so later changes to the
     * caller's map do not reach it. getAccountMap hands out this same instance, not a copy.
     */
    private final Map<Integer, LoginInfo> mAccountMap = new HashMap<>();
    /**
     * Key into mAccountMap that selects the current login. AccountManager treats 0 as a guest
     * account.
     */
    private int mIntCurPlatform;
    private String mAccid;

    private String mMid;

    private String mLoginToken;

    private String mTsid;

    /**
     * online status.
     */
    private boolean isOnLine;

    private String mInviteCode;

    private String mMobile;

    public void setAccid(String accid) {
        mAccid = accid;
    }

    /**
     * 构造
     *
     * @param map
     * @param curPlatform
     */
    public AccountInfo(Map<Integer, LoginInfo> map, int curPlatform) {
        // putAll copies the entries, so passing a null map throws here.
        mAccountMap.putAll(map);
        mIntCurPlatform = curPlatform;

    }

    /**
     * 获取当前登录的平台标识
     *
     * @return
     */
    public int getCurPlatform() {
        return mIntCurPlatform;
    }

    /**
     * 获取所有平台的登录信息
     *
     * @return
     */
    public Map<Integer, LoginInfo> getAccountMap() {
        // Callers that modify the returned map change this account's state directly. The change is
        // persisted only when the object is next saved.
        return mAccountMap;
    }

    /**
     * 获取目前的唯一账号 id
     *
     * @return
     */
    public String getAccid() {
        return mAccid;
    }

    /**
     * 获取 loginToken
     *
     * @return
     */
    public String getLoginToken() {
        return mLoginToken;
    }

    public void setLoginToken(String loginToken) {
        this.mLoginToken = loginToken;
    }

    /**
     * 获取mid
     *
     * @return
     */
    public String getMid() {
        return mMid;
    }

    /**
     * 设置mid
     *
     * @param mid
     */
    public void setMid(String mid) {
        this.mMid = mid;
    }

    /**
     * 获取tsid
     *
     * @return tsid
     */
    public String getTsid() {
        return mTsid;
    }

    public void setTsid(String tsid) {
        this.mTsid = tsid;
    }

    /**
     * 获取登录状态
     *
     * @return
     */
    public boolean isOnLine() {
        return isOnLine;
    }

    /**
     * 设置登录状态
     *
     * @param isOnLine
     */
    public void setOnLine(boolean isOnLine) {
        // Changes only the in-memory flag. AccountManager.isLoggedIn depends on it, and it is
        // persisted only when AccountStorage next saves this object.
        this.isOnLine = isOnLine;
    }

    public String getInviteCode() {
        return mInviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.mInviteCode = inviteCode;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    public boolean isHaveInvited() {
        return haveInvited;
    }

    public void setHaveInvited(boolean haveInvited) {
        this.haveInvited = haveInvited;
    }

    public boolean isFirst_login() {
        return first_login;
    }

    public void setFirst_login(boolean first_login) {
        this.first_login = first_login;
    }
}

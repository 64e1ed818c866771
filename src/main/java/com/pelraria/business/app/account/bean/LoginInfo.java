/*
 * A serializable value object for one platform login, filled through setters and read through
 * getters. The OAuth token is read back only as the open id that getOpenId derives from it. Fields
 * start at Java defaults, so an unset platform or sex reads 0 and an unset string reads null.
 */
package com.pelraria.business.app.account.bean;

import java.io.Serializable;

/**
 * One platform's login of an account (platform 1 phone, 2 WeChat): the profile it brings and,
 * for a third-party platform, its OAuth token.
 */
public class LoginInfo implements Serializable {

    private int platform;
    private String account;
    private String nickname;
    private String figureurl;
    private int sex;
    private String unionid;
    private String regDate;
    private String reRegister;
    /**
     * Serialising a LoginInfo also writes this token. That works because Oauth2AccessToken is
     * Serializable as well.
     */
    private Oauth2AccessToken oauthToken;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getReRegister() {
        return reRegister;
    }

    public void setReRegister(String reRegister) {
        this.reRegister = reRegister;
    }

    public void setOauthToken(Oauth2AccessToken oauthToken) {
        this.oauthToken = oauthToken;
    }

    /**
     * The platform's open id is the uid of its OAuth token.
     */
    public String getOpenId() {
        // When setOauthToken was never called, or was given null, this returns null rather than
        // throwing.
        return oauthToken == null ? null : oauthToken.getUid();
    }
}

/*
 * A serializable holder of a third-party OAuth credential, set and read field by field with no
 * checks, and expiresTime reads 0 until it is set. No serialVersionUID is declared, so Java
 * derives one from the class shape, and changing the fields breaks reading instances serialised
 * before the change.
 */
package com.pelraria.business.app.account.bean;

import java.io.Serializable;

/**
 * A third-party OAuth token: the platform's user id, access and refresh token and expiry.
 */
public class Oauth2AccessToken implements Serializable {

    private String uid;
    private String token;
    private String refreshToken;
    private long expiresTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}

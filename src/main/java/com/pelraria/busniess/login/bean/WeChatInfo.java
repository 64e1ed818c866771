package com.pelraria.busniess.login.bean;

/**
 * The WeChat user profile (sns/userinfo reply), parsed by Gson.
 */
public class WeChatInfo {

    private String nickname;
    private String headimgurl;
    private String unionid;
    /**
     * 1 male, 2 female, 0 unknown.
     */
    private int sex;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public int getSex() {
        return sex;
    }
}

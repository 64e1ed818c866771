/*
 * Serializable holder for install attribution values: an invite code, a qqid, a from value and an
 * install batch id, each with a plain getter and setter.
 */
package com.pelraria.busniess.welcome.bean;

import java.io.Serializable;

public class InstallInfo implements Serializable {

    private String invite_code;
    private String qqid;
    private String from;
    //批次id
    private String installbatchid;

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    /**
     * These accessors read and write the qqid field but are named Qid.
     */
    public String getQid() {
        return qqid;
    }

    public void setQid(String qqid) {
        this.qqid = qqid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getInstallbatchid() {
        return installbatchid;
    }

    public void setInstallbatchid(String installbatchid) {
        this.installbatchid = installbatchid;
    }
}

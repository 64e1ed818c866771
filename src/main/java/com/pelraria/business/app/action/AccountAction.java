/*
 * Event that AccountManager posts on AppEventHub. type holds the action code (6 on logout, and 2
 * also triggers a login report), and data is an optional payload.
 */
package com.pelraria.business.app.action;

/**
 * 用户账户事件
 */

public class AccountAction {

    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

package com.pelraria.business.app.event;

import com.pelraria.business.app.action.AccountAction;

import java.util.Observable;

/**
 * The app-wide event bus. Observers receive what is posted on the posting thread; events sent by
 * type arrive as an AccountAction, so observers switch on AccountAction.getType().
 */
public class AppEventHub extends Observable {
    private static final AppEventHub instance = new AppEventHub();

    private AppEventHub() {
    }

    public static AppEventHub getInstance() {
        return instance;
    }

    public void post(Object event) {
        setChanged();
        notifyObservers(event);
    }

    public void dispatch(int type) {
        dispatch(type, null);
    }

    public void dispatch(int type, Object data) {
        AccountAction action = new AccountAction();
        action.setType(type);
        action.setData(data);
        post(action);
    }
}

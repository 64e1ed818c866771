/*
 * Starts the main-screen tasks. The new-user dialog check runs only when HomeDialogManager says no
 * visitor judgement is needed, and polling is started in every case.
 */
package com.pelraria.busniess.welcome.setup;

import com.pelraria.busniess.main.popup.HomeDialogManager;
import com.pelraria.busniess.polling.PollingLifecycle;

/**
 * 核心任务启动器
 */
public class MainTaskStarter {

    public static void startMainTasks() {
        HomeDialogManager instance = HomeDialogManager.getInstance();
        if (!instance.needJudgeVisitor()) {
            instance.checkNewUserDialog();
        }
        PollingLifecycle.start();
    }
}

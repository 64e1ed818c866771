package com.pelraria.common.bean;

/**
 * Task progress reported by an H5 page, sent on AppEventHub as type 49. allTaskNum and
 * finishTaskNum are set for status 2.
 */
public class TaskNotifyInfo {
    private int status;
    private int allTaskNum;
    private int finishTaskNum;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAllTaskNum(int allTaskNum) {
        this.allTaskNum = allTaskNum;
    }

    public void setFinishTaskNum(int finishTaskNum) {
        this.finishTaskNum = finishTaskNum;
    }
}

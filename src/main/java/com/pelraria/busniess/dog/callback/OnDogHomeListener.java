/*
 * DogHomeManager broadcasts home updates with a refresh flag, and load failures, through this
 * callback.
 */
package com.pelraria.busniess.dog.callback;

import com.pelraria.busniess.dog.bean.TaskDogHomeBean;

public interface OnDogHomeListener {
    void onHomeUpdated(TaskDogHomeBean dogHomeBean, boolean refresh);

    void onHomeFailed();
}

/*
 * Result callback of DogApi.loadDogHome, carrying the loaded home bean or a failure.
 */
package com.pelraria.busniess.dog.callback;

import com.pelraria.busniess.dog.bean.TaskDogHomeBean;

public interface OnDogHomeLoadListener {
    void onLoadSuccess(TaskDogHomeBean dogHomeBean);

    void onLoadFailed();
}

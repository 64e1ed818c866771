/*
 * Callback delivering a loaded dialogue bean; DogHomeManager.loadDialogue passes it straight to
 * DogApi.
 */
package com.pelraria.busniess.dog.callback;

import com.pelraria.busniess.dog.bean.DogDialogueBean;

public interface OnDialogueListener {
    void onDialogue(DogDialogueBean dogDialogueBean);
}

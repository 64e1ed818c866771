/*
 * Lazily created singleton counter that starts at 1; each advance increments it and passes the new
 * value to the registered listeners in order of registration. reset puts the counter back to 1
 * without notifying anyone.
 */
package com.pelraria.busniess.dog.manager;

import java.util.ArrayList;
import java.util.List;

public class DogActionNotifier {

    private static DogActionNotifier instance;

    private List<ActionListener> listeners = new ArrayList<>();
    private int actionCount = 1;

    private DogActionNotifier() {
    }

    public static DogActionNotifier getInstance() {
        if (instance == null) {
            instance = new DogActionNotifier();
        }
        return instance;
    }

    public void addListener(ActionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ActionListener listener) {
        listeners.remove(listener);
    }

    public void reset() {
        actionCount = 1;
    }

    /**
     * The first advance after creation or a reset reports 2, not 1.
     */
    public void advance() {
        actionCount++;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onAction(actionCount);
        }
    }

    public interface ActionListener {
        void onAction(int sequence);
    }
}

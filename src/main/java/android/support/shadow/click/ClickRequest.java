/*
 * Holds one ad event for ClickDispatcher. The type code selects the handler, position carries the
 * ad position or, for type 2, the jump way, and entity is the ad object, expected to be a
 * NewsEntity.
 */
package android.support.shadow.click;

import android.support.shadow.bean.TouchPosition;
import android.view.View;

public class ClickRequest {

    private int type;
    private int position;
    private TouchPosition touchInfo;
    private Object entity;
    private View view;

    /**
     * Stays false through the five-argument constructor; openLanding treats true like an ad that
     * cannot download.
     */
    private boolean fromQueue = false;

    public ClickRequest(int type, int position, View view, TouchPosition touchInfo, Object info) {
        this.type = type;
        this.position = position;
        this.view = view;
        this.touchInfo = touchInfo;
        this.entity = info;
    }

    public ClickRequest(int type, int position, View view, TouchPosition touchInfo, Object info, boolean fromQueue) {
        this.type = type;
        this.position = position;
        this.view = view;
        this.touchInfo = touchInfo;
        this.entity = info;
        this.fromQueue = fromQueue;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public Object getEntity() {
        return entity;
    }

    public TouchPosition getTouchInfo() {
        return touchInfo;
    }

    public View getView() {
        return view;
    }

    public boolean isFromQueue() {
        return fromQueue;
    }


}

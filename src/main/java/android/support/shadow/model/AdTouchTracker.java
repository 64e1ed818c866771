/*
 * Records touches on an ad view into one TouchPosition. A view that implements
 * TouchInterceptorView gets this object as its interceptor and reports events through
 * dispatchTouch. Any other view gets it as an ordinary touch listener. Both paths record the event
 * the same way.
 */
package android.support.shadow.model;

import android.support.shadow.bean.TouchPosition;
import android.support.shadow.interfaces.TouchInterceptorView;
import android.support.shadow.interfaces.TouchListener;
import android.view.MotionEvent;
import android.view.View;

public class AdTouchTracker implements TouchListener, View.OnTouchListener {
    private final TouchPosition touchData;

    public AdTouchTracker(View view) {
        touchData = new TouchPosition();
        if (view != null) {
            if (view instanceof TouchInterceptorView) {
                TouchInterceptorView touchInterceptorView =
                        (TouchInterceptorView) view;
                touchInterceptorView.setTouchInterceptor(this);
            } else {
                view.setOnTouchListener(this);
            }
        }
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        touchData.recordTouch(view, motionEvent);
        // Returning false leaves the event unconsumed, so the view still handles it as usual.
        return false;
    }

    @Override
    public void dispatchTouch(View child, MotionEvent ev) {
        touchData.recordTouch(child, ev);
    }

    public TouchPosition getTouchData() {
        return touchData;
    }
}

package android.support.shadow.interfaces;

import android.view.MotionEvent;
import android.view.View;

/**
 * Is shown every touch event that reaches a TouchInterceptorView, before the view handles it.
 */
public interface TouchListener {

    void dispatchTouch(View view, MotionEvent event);
}

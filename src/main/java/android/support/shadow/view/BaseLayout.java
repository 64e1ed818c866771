package android.support.shadow.view;

import android.content.Context;
import android.support.shadow.interfaces.TouchInterceptorView;
import android.support.shadow.interfaces.TouchListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Root layout of the ad screens. Every touch that reaches it is shown to the touch interceptor
 * first (which records the press and release points) and then dispatched as usual.
 */
public class BaseLayout extends RelativeLayout implements TouchInterceptorView {

    private TouchListener touchInterceptor;

    public BaseLayout(Context context) {
        super(context);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTouchInterceptor(TouchListener touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    @Override
    public TouchListener getTouchInterceptor() {
        return touchInterceptor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchInterceptor != null) {
            touchInterceptor.dispatchTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}

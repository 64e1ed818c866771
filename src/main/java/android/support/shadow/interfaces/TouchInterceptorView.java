package android.support.shadow.interfaces;

/**
 * A container view that forwards each touch event it dispatches to its interceptor.
 */
public interface TouchInterceptorView {

    void setTouchInterceptor(TouchListener touchInterceptor);

    TouchListener getTouchInterceptor();
}

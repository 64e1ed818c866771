/*
 * Callback interface with one method, onDone, that takes no arguments and returns nothing.
 */
package android.support.shadow.splash.callback;

/**
 * 开屏结束回调
 */

public interface DoneListener {

    void onDone();

}

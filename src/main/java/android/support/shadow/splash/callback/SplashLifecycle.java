/*
 * Pause and resume hooks; SplashAdBase uses them to end a splash that a pause interrupted.
 */
package android.support.shadow.splash.callback;

public interface SplashLifecycle {

    void onResume();

    void onPause();
}

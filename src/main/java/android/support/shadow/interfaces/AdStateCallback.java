/*
 * Listener with one method for an ad becoming ready and one for an ad failing.
 */
package android.support.shadow.interfaces;

public interface AdStateCallback {

    void onAdReady();

    void onAdError();
}

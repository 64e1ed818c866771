package android.support.shadow.interfaces;

import android.view.View;

/**
 * Click and show of a template (express) ad view.
 */
public interface AdEventListener {

    void onClick(View view);

    void onShow();
}

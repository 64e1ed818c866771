package android.support.shadow.interfaces;

import android.view.View;

/**
 * Clicks and the first show of a bound native ad.
 */
public interface AdInteractionListener {

    void onClick(View view);

    void onCreativeClick(View view);

    void onShow();
}

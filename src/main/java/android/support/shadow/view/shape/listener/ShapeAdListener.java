package android.support.shadow.view.shape.listener;

/**
 * Told when the ad of a shape is clicked and when it is shown.
 */
public interface ShapeAdListener {
    void onAdClick();

    void onAdShow();
}

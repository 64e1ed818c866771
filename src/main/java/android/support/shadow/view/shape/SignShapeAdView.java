/*
 * Ad shape fixed to the "popcheckin" position key that uses the sign-in layout and full-screen
 * action text.
 */
package android.support.shadow.view.shape;

import android.view.ViewGroup;

import com.xyz.rundog.R;

public class SignShapeAdView extends AbstractShapeAdView {

    public SignShapeAdView(ViewGroup container) {
        super(container, "popcheckin");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_profit_shape_for_sign;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}

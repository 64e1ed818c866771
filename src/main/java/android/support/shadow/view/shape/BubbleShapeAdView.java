/*
 * Ad shape that only swaps in the bubble layout, with the position key supplied by the caller.
 */
package android.support.shadow.view.shape;

import android.view.ViewGroup;

import com.xyz.rundog.R;

public class BubbleShapeAdView extends AbstractShapeAdView {

    public BubbleShapeAdView(ViewGroup container, String postionKey) {
        super(container, postionKey);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_profit_shape_for_bubble;
    }
}

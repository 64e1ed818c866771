/*
 * Ad shape fixed to the "bighome" position key that uses full-screen action text and sets the
 * image layout to style 100 before each bind.
 */
package android.support.shadow.view.shape;

import android.view.View;
import android.view.ViewGroup;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.xyz.rundog.R;

public class MineShapeAdView extends AbstractShapeAdView {

    public MineShapeAdView(ViewGroup container) {
        super(container, "bighome");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_profit_shape_for_mine;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onBindEntity(View view, NewsEntity entity) {
        // This runs before the null check in bindData, so the style is set even when no entity
        // arrives.
        if (imageLayout != null) {
            imageLayout.setStyle(100);
        }
    }
}

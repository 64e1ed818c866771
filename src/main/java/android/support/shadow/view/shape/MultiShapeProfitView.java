/*
 * Host layout that owns one BaseShapeAd and forwards window attach and detach events to it,
 * starting a load only while attached. Listener and extra views are passed straight to the bound
 * shape, so calls made before bindShape have no effect.
 */
package android.support.shadow.view.shape;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.shadow.view.shape.listener.ShapeAdListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class MultiShapeProfitView extends LinearLayout {
    private BaseShapeAd adShape;//实际广告View
    private boolean attached;//是否已经被加入布局

    public MultiShapeProfitView(Context context) {
        super(context);
    }

    public MultiShapeProfitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiShapeProfitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MultiShapeProfitView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void bindShape(BaseShapeAd shapeAd) {
        // Later calls are ignored, so a shape cannot be swapped once it is bound.
        if (adShape != null) return;
        this.adShape = shapeAd;
        loadIfAttached();
    }

    public void loadIfAttached() {
        // Reached from bindShape; the shape's own flags stop a second request when onAttached also
        // loads.
        if (adShape != null && attached) adShape.load();
    }

    public void setAdListener(ShapeAdListener listener) {
        if (adShape != null) {
            adShape.setAdListener(listener);
        }
    }

    /**
     * 设置额外可点击的View
     */
    public void setExtraClickView(List<View> views) {
        if (adShape != null) {
            adShape.setExtraClickViews(views);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // loadIfAttached checks this flag, so a shape bound after attachment still loads at once.
        attached = true;
        if (adShape != null) adShape.onAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (adShape != null) adShape.onDetached();
    }
}

/*
 * Base for an ad shape tied to a position id and a container. It holds the listener that receives
 * show and click reports and records touch coordinates into clickInfo, which subclasses read when
 * posting click events. The other methods are empty hooks for subclasses to override.
 */
package android.support.shadow.view.shape;

import android.content.Context;
import android.support.shadow.bean.TouchPosition;
import android.support.shadow.view.shape.listener.ShapeAdListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

public abstract class BaseShapeAd {
    protected final String positionId;
    protected ViewGroup container;
    /**
     * Replaced on each ACTION_DOWN on a bound view, and null until the first press.
     */
    protected TouchPosition clickInfo;
    protected ShapeAdListener adListener;

    public BaseShapeAd(String positionId, ViewGroup container) {
        this.positionId = positionId;
        this.container = container;
    }

    public abstract void load();

    protected void onShow(Context context, NewsEntity entity) {
    }

    /**
     * 设置目标View为TouchPosition计算的View
     */
    protected void bindTouchListener(View targetView) {
        // Returns false, so the touch is not consumed and normal click handling still runs. The
        // width and height come from the container, but the coordinates are relative to the
        // touched view.
        targetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        clickInfo = new TouchPosition();
                        clickInfo.setWidth(container.getMeasuredWidth());
                        clickInfo.setHeight(container.getMeasuredHeight());
                        clickInfo.setDownX((int) event.getX());
                        clickInfo.setDownY((int) event.getY());
                        break;

                    case MotionEvent.ACTION_UP:
                        // The up point goes into the latest press record, if there is one; other
                        // actions such as cancel are ignored.
                        if (clickInfo != null) {
                            clickInfo.setUpX((int) event.getX());
                            clickInfo.setUpY((int) event.getY());
                        }
                        break;
                }
                return false;
            }
        });
    }

    public void bindData(NewsEntity entity) {
    }

    /**
     * 广告数据返回后调用
     */
    public void onEntityReady(NewsEntity entity) {
    }

    /**
     * 目标广告View被加入ViewTree之后调用
     */
    public void onAttached() {
    }

    /**
     * 目标广告View被从ViewTree中移除后调用
     */
    public void onDetached() {
    }

    protected void onEntityClicked(NewsEntity entity) {
    }

    /**
     * 设置额外可点击的View
     */
    public void setExtraClickViews(List<View> views) {
    }

    public void setAdListener(ShapeAdListener adListener) {
        this.adListener = adListener;
    }
}

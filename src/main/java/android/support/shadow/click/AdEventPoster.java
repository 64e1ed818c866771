/*
 * Wraps ad lifecycle events into ClickRequest objects and hands them straight to
 * ClickDispatcher.dispatch, which routes on the request's type code. Every method drops a null
 * info. postSimple, postWithView and postFull also drop a NewsEntity that AdUtils.isAd rejects,
 * while any other object type passes unchecked. The five download and install methods take the
 * position slot from the entity's own getLocalAdPosition. Only postWithView defers its dispatch,
 * to the view's message queue.
 */
package android.support.shadow.click;

import android.support.shadow.bean.TouchPosition;
import android.support.shadow.utils.AdUtils;
import android.view.View;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.HashMap;
import java.util.List;

public class AdEventPoster {

    final static HashMap<Integer, List<ClickRequest>> cache = new HashMap<>();


    /**
     * Dispatches as type 0, with the caller's ad position placed in the position slot.
     */
    public static void postSimple(int adPosition, Object info) {

        if (info == null) {
            return;
        }
        if (info instanceof NewsEntity) {
            if (!AdUtils.isAd((NewsEntity) info)) {
                return;
            }
        }
        ClickDispatcher.dispatch(new ClickRequest(0, adPosition, null, null, info));
        return;
    }

    /**
     * Type 1. With a view, dispatch waits for View.post so it runs on the UI thread after pending
     * layout, letting getWidth and getHeight return the laid-out size in the TouchPosition. With a
     * null view it dispatches at once with no touch info.
     */
    public static void postWithView(final int adPosition, final View view, final Object info) {

        if (info == null) {
            return;
        }
        if (info instanceof NewsEntity) {
            if (!AdUtils.isAd((NewsEntity) info)) {
                return;
            }
        }

        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    TouchPosition touchPosition = new TouchPosition();
                    if (view != null) {
                        touchPosition.setWidth(view.getWidth());
                        touchPosition.setHeight(view.getHeight());
                    }
                    ClickDispatcher.dispatch(new ClickRequest(1, adPosition, view, touchPosition, info));

                }
            });
            return;
        }

        ClickDispatcher.dispatch(new ClickRequest(1, adPosition, view, null, info));
        return;
    }

    /**
     * Type 2, but here the caller's type goes into the position slot, where handleClick reads it
     * as a jump way. For example, postFull(-1, v, t, e, false) builds ClickRequest(2, -1, ...) and
     * takes the click-through path, while 4 only reports.
     */
    public static void postFull(int type, View view, TouchPosition touchPosition, Object info, boolean fromQueue) {

        if (info == null) {
            return;
        }
        if (info instanceof NewsEntity) {
            if (!AdUtils.isAd((NewsEntity) info)) {
                return;
            }
        }

        ClickDispatcher.dispatch(new ClickRequest(2, type, view, touchPosition, info, fromQueue));
        return;
    }

    /**
     * Unlike the three methods above, these skip the AdUtils.isAd check and take only a
     * NewsEntity, sending codes 3 to 7 in method order.
     */
    public static void postDownloadStart(NewsEntity info) {

        if (info == null) {
            return;
        }

        ClickDispatcher.dispatch(new ClickRequest(3, info.getLocalAdPosition(), null, null, info));
        return;
    }

    public static void postDownloadComplete(NewsEntity info) {

        if (info == null) {
            return;
        }

        ClickDispatcher.dispatch(new ClickRequest(4, info.getLocalAdPosition(), null, null, info));
        return;
    }

    public static void postInstallStart(NewsEntity info) {

        if (info == null) {
            return;
        }

        ClickDispatcher.dispatch(new ClickRequest(5, info.getLocalAdPosition(), null, null, info));
        return;
    }

    public static void postInstalled(NewsEntity info) {

        if (info == null) {
            return;
        }

        ClickDispatcher.dispatch(new ClickRequest(6, info.getLocalAdPosition(), null, null, info));
        return;
    }

    public static void postAppActive(NewsEntity info) {

        if (info == null) {
            return;
        }

        ClickDispatcher.dispatch(new ClickRequest(7, info.getLocalAdPosition(), null, null, info));
        return;
    }
}

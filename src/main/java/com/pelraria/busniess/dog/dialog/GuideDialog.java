/*
 * Shows a full-screen, non-cancellable overlay that highlights given views for first-time
 * guidance. `setTargets` converts each target view's on-screen bounds into a spotlight area shape
 * and passes them, with text indices, to the `GuideView` in the layout. `setCloseListener`
 * forwards the guide view's close event to a normal click listener.
 */
package com.pelraria.busniess.dog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.dog.bean.GuideView;
import com.pelraria.busniess.dog.view.SpotlightView.Area;
import com.pelraria.busniess.dog.view.SpotlightView.CircleArea;
import com.pelraria.busniess.dog.view.SpotlightView.RoundRectArea;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导蒙层
 *
 */
public class GuideDialog extends Dialog {
    private Context context;
    private GuideView guideView;

    public GuideDialog(Context context) {
        super(context, R.style.NoDimDialog);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.community_guide_dialog, null);
        guideView = view.findViewById(R.id.guide_view);
        setContentView(view);
        initWindow();
        setCancelable(false);
    }

    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Builds a highlight from the view's screen position and size, shifted up by the status bar
     * height. The target must already be laid out, otherwise position and size read as zero. Style
     * 0 gives a circle, 1 a rounded rectangle, and any other value a plain rectangle. Both rounded
     * shapes use a 12dp radius.
     */
    private Area createArea(View target, int style) {
        if (target == null) {
            return null;
        }
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        int tw = target.getWidth();
        int th = target.getHeight();

        int statusBar = ScreenUtils.getStatusBarHeight(context);

        // Padding is zero dp, so the rectangle matches the view exactly. A non-zero value would
        // grow it on every side by that amount.
        int padding = DensityUtils.dp2px(0);
        float left = location[0] - padding;
        float top = location[1] - statusBar - padding;

        RectF rectF = new RectF(left, top, left + tw + 2 * padding, top + th + 2 * padding);
        float radius = DensityUtils.dp2px(12);

        switch (style) {
            case 0:
                return new CircleArea(rectF, radius);
            case 1:
                return new RoundRectArea(rectF, radius, radius);
            default:
                return new Area(rectF);
        }
    }

    public void setTargets(List<View> targets, int style, List<Integer> textIndex) {
        // A null or empty list leaves the guide view's targets unchanged.
        if (targets == null || targets.isEmpty()) {
            return;
        }
        List<Area> targetArea = new ArrayList<>();
        for (View v : targets) {
            // A null view yields a null area, which is still added, so list positions stay aligned
            // with the input views.
            targetArea.add(createArea(v, style));
        }
        guideView.setTargets(targetArea, textIndex);
    }

    public void setCloseListener(final View.OnClickListener closeListener) {
        guideView.setOnCloseClickListener(new GuideView.OnCloseClickListener() {
            @Override
            public void onClose() {
                if (closeListener != null) {
                    // The caller's listener receives the guide view as the clicked view.
                    closeListener.onClick(guideView);
                }
            }
        });
    }
}

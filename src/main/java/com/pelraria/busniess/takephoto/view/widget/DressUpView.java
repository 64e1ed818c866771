/*
 * Holds the dress elements placed over the photo, at most seven, and keeps a list of them beside
 * its children so selection can be handled across all of them. Adding an element wires its
 * callback so that selecting it shows its controls and hides the others', and deleting it removes
 * it from both the layout and the list; a finger-down on this view itself deselects all.
 */
package com.pelraria.busniess.takephoto.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DressUpView extends RelativeLayout {
    private List<DressElementView> elements = new ArrayList<>();

    public DressUpView(Context context) {
        this(context, null);
    }

    public DressUpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DressUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only when no child element took the touch, so a finger-down on empty space hides
        // every element's controls.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            deselectAll();
        }
        return super.onTouchEvent(event);
    }

    public void deselectAll() {
        if (elements != null && !elements.isEmpty()) {
            for (DressElementView element : elements) {
                element.hideControls();
            }
        }
    }

    @Override
    public void removeAllViews() {
        // Also clears the list, so the seven-element limit counts from zero again.
        super.removeAllViews();
        if (elements != null && !elements.isEmpty()) {
            elements.clear();
        }
    }

    public void addElement(final DressElementView element) {
        if (element == null) {
            return;
        }
        // An element that already has a parent, here or elsewhere, is ignored rather than added
        // twice.
        if (element.getParent() != null) {
            //说明已经添加过了
            return;
        }
        if (elements == null) {
            elements = new ArrayList<>();
        }
        if (elements.size() >= 7) {
            ToastUtils.show("贴纸、文字最多同时添加7个");
            return;
        }
        // The callback captures this element, so selection and deletion always act on the element
        // it was installed for.
        element.setOnClickCallback(new DressElementView.ClickCallback() {
            @Override
            public void onSelected() {
                element.showControls();

                if (elements != null && !elements.isEmpty()) {
                    for (DressElementView view : elements) {
                        if (!view.equals(element)) {
                            view.hideControls();
                        }
                    }
                }
            }

            @Override
            public void onDelete() {
                removeView(element);
                elements.remove(element);
            }
        });
        deselectAll();
        elements.add(element);
        // New elements start centered horizontally 100 dp below the top; DressElementView drops
        // the centering rule on its first move.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(0, DensityUtils.dp2px(100), 0, 0);
        addView(element, lp);
    }
}

package com.pelraria.busniess.takephoto.view.widget;

import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * BottomSheetBehavior for a sheet holding a ViewPager of lists. The stock behavior looks up its
 * nested scrolling child once per layout and takes the first one it finds, so only the first page
 * would scroll together with the sheet; bindRecyclerView points it at the list being touched.
 */
public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public void bindRecyclerView(RecyclerView recyclerView) {
        try {
            // The field is package-private in the support library.
            Field field = BottomSheetBehavior.class.getDeclaredField("nestedScrollingChildRef");
            field.setAccessible(true);
            field.set(this, new WeakReference<View>(recyclerView));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Base page for one dress picker tab: it inflates a five-column staggered grid, builds a
 * DressAdapter over the items list and has the subclass fill that list through loadData.
 * Subclasses supply only loadData and onRefresh, and item clicks reach the adapter through
 * setOnItemClickListener. On each touch the grid intercepts, it binds itself to the bottom sheet's
 * CustomBottomSheetBehavior, provided setBottomSheetLayout gave it a sheet whose layout params
 * carry one.
 */
package com.pelraria.busniess.takephoto.view.pager;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.busniess.main.view.page.BasePageView;
import com.pelraria.busniess.takephoto.bean.DressBean;
import com.pelraria.busniess.takephoto.view.adapter.DressAdapter;
import com.pelraria.busniess.takephoto.view.widget.CustomBottomSheetBehavior;
import com.pelraria.common.view.xrecycleview.XRecyclerView;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.List;

public abstract class DressItem extends BasePageView {

    protected Context context;
    protected XRecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private View bottomSheet;

    protected DressAdapter adapter;
    /**
     * The adapter is built over this very list, so entries added to it appear after
     * notifyDataSetChanged; a list assigned later would not be seen by the adapter.
     */
    protected List<DressBean> items = new ArrayList<>();

    public DressItem(Context context) {
        super(context);
        // loadData runs from this constructor, before any subclass field initializer or
        // constructor body, so a subclass loadData must not depend on its own fields. Fields of
        // this class, including items and touchListener, are already set.
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.take_photo_bottom_dress_pager, this);
        initRecyclerView();
        loadData();
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.xrecycler_view);
        adapter = new DressAdapter(context, items);
        layoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh and load-more are both off; the refresh callback still forwards to the
        // subclass onRefresh.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.addOnItemTouchListener(touchListener);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                DressItem.this.onRefresh();
            }
        });
    }

    public abstract void loadData();

    public abstract void onRefresh();

    /**
     * Declared below the constructor but initialized before its body runs, so it is non-null when
     * initRecyclerView registers it.
     */
    RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Rebinds on every intercepted touch; returning false leaves the gesture to the grid.
            updateBottomSheet(bottomSheet, rv);
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    /**
     * Does nothing unless a sheet was set and its CoordinatorLayout params hold a
     * CustomBottomSheetBehavior.
     */
    private void updateBottomSheet(View view, RecyclerView recyclerView) {
        if (view == null || recyclerView == null) return;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) layoutParams;
            CoordinatorLayout.Behavior behavior = coordinatorLayoutParams.getBehavior();
            if (behavior == null) return;

            if (behavior instanceof CustomBottomSheetBehavior) {
                CustomBottomSheetBehavior customBottomSheetBehavior = (CustomBottomSheetBehavior) behavior;
                customBottomSheetBehavior.bindRecyclerView(recyclerView);
            }
        }
    }

    public void setBottomSheetLayout(View bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    public void setOnItemClickListener(DressAdapter.OnItemClickListener listener) {
        // The adapter is created during construction, so this check only guards calls made before
        // then.
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }
}

/*
 * Task-center page that pairs a TaskCenterDogHeadView with pull-to-refresh and loads its data
 * through DogHomeManager. onShow and onHide track visibility: the first show loads data after a
 * post to the layout, and later shows reload only when an account event asked for it or more than
 * five minutes passed since the last load. Account events from AppEventHub and load results from
 * DogHomeManager arrive through listeners registered in init, and onDestroy must be called to
 * unregister both. Toggling the head reports the opposite state to the TabBottomCallback and locks
 * or unlocks pull-to-refresh.
 */
package com.pelraria.busniess.main.view.page;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.pelraria.business.app.action.AccountAction;
import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.busniess.dog.bean.TaskDogHomeBean;
import com.pelraria.busniess.dog.callback.OnDogHomeListener;
import com.pelraria.busniess.dog.callback.OnToggleListener;
import com.pelraria.busniess.dog.manager.DogHomeManager;
import com.pelraria.busniess.dog.view.TaskCenterDogHeadView;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.xyz.rundog.R;

import java.util.Observable;
import java.util.Observer;

public class TaskCenterPageView extends BasePageView implements OnDogHomeListener, Observer {
    private TaskCenterDogHeadView headView;
    /**
     * True between onShow and onHide; both return early on a repeat call, so each transition runs
     * once.
     */
    private boolean visible;
    /**
     * Set when a reload-triggering account event arrives while hidden; cleared by refreshData.
     */
    private boolean needRefresh;
    private long lastRefreshTime;
    /**
     * 5 * 60,000 ms = 300,000 ms, five minutes.
     */
    private final long refreshIntervalMs = 5 * 60_000L;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Makes only the first onShow do the posted initial load, even if the user is logged out at
     * that moment.
     */
    private boolean hasLoaded;
    /**
     * True until the first load result; that result hides the spinner after 500 ms, later ones
     * hide it at once.
     */
    private boolean firstLoad = true;
    private Activity activity;

    public TaskCenterPageView(FragmentActivity context) {
        super(context);
        init(context);
    }


    public void init(FragmentActivity context) {
        this.activity = context;
        // Inflates into this view itself, so findViewById in initViews finds the children.
        inflate(context, R.layout.task_center_pager, this);
        initViews();
        // Stays registered with both sources until onDestroy removes it.
        AppEventHub.getInstance().addObserver(this);
        DogHomeManager.getInstance().addListener(this);
    }

    public void setHeadRefreshing(boolean show) {
        headView.setNewUser(show);
    }

    private void initViews() {
        headView = findViewById(R.id.task_center_head);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.walk_refresh_layout);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh while logged out just stops the spinner without loading.
                if (UserManager.isLoggedIn()) {
                    refreshData();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        headView.setOnHeadViewStateChangeLisenter(new OnToggleListener() {
            @Override
            public void onToggled(boolean toggled) {
                // The callback gets the inverse: toggled true reports false, and refreshing is
                // disabled while toggled and enabled again when untoggled.
                if (callback !=null){
                    callback.onChanged(!toggled);
                }
                if (toggled) {
                    refreshLayout.setEnabled(false);
                } else {
                    refreshLayout.setEnabled(true);
                }
            }
        });

        View view_top = findViewById(R.id.view_top);
        ScreenUtils.fitStatusBar(activity, view_top);
    }


    private void refreshData() {
        // Cleared even when logged out, so a pending reload is dropped in that case and
        // lastRefreshTime stays unchanged.
        needRefresh = false;
        if (UserManager.isLoggedIn()) {
            // Recorded before the load, so the five-minute interval counts from the request rather
            // than its result.
            lastRefreshTime = System.currentTimeMillis();
            DogHomeManager.getInstance().loadHome();
            headView.onStart();
        }
    }


    @Override
    public void onShow(boolean reenter) {
        super.onShow(reenter);
        if (visible) {
            return;
        }
        if (!visible) {
            visible = true;
            if (!hasLoaded) {
                hasLoaded = true;
                // Posted so the spinner is set on the attached layout; if logged out then, nothing
                // loads, but lastRefreshTime is still 0, so the interval check on the next show
                // passes and reloads.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (UserManager.isLoggedIn()) {
                            refreshLayout.setRefreshing(true);
                            refreshData();
                        }
                    }
                });
            } else {
                if (needRefresh) {
                    refreshData();
                } else if (System.currentTimeMillis() - lastRefreshTime > refreshIntervalMs) {
                    refreshData();
                }
            }
            // Runs on each transition to visible, after any reload has started.
            headView.onResume();
        }
    }


    @Override
    public void onHide(boolean reenter) {
        super.onHide(reenter);
        if (!visible) {
            return;
        }
        visible = false;
        headView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppEventHub.getInstance().deleteObserver(this);
        DogHomeManager.getInstance().removeListener(this);
        headView.onDestroy();
    }

    public void resetHeadState() {
        headView.resetShowState();
    }

    /**
     * The travel tab shows this same page: the head goes back to its full dog view.
     */
    public void onTravelSelected() {
        resetHeadState();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AccountAction) {
            AccountAction action = (AccountAction) arg;
            switch (action.getType()) {
                case 2:
                case 18:
                    // refresh now if shown, otherwise on the next show
                    if (visible) {
                        refreshData();
                    } else {
                        needRefresh = true;
                    }
                    // Header info is hidden for these two types whether or not the page is shown.
                    headView.hideHeadInfo();
                    break;
                case 6:
                    headView.exitNewUser();
                    break;
                case 25:
                case 28:
                case 61:
                    headView.showHeadInfo();
                    break;
            }
        }

    }


    @Override
    public void onHomeUpdated(TaskDogHomeBean data, boolean force) {
        // Success and failure stop the spinner the same way, and the data itself is not read here.
        if (firstLoad) {
            firstLoad = false;
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 500);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onHomeFailed() {
        if (firstLoad) {
            firstLoad = false;
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 500);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    private TabBottomCallback callback;

    public interface TabBottomCallback {
        void onChanged(boolean visible);
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    public void setOnTabBottomViewChangeCallback(TabBottomCallback callback){
        this.callback = callback;

    }
}

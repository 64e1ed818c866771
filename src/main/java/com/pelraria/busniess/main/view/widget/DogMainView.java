/*
 * Main screen container: hosts a ViewPager whose only page is a TaskCenterPageView under the key
 * "_Main", and reports page statistics as the state moves between "_MainHome" and "_MainTravel".
 * init casts the context to a FragmentActivity, starts shared managers and subscribes to
 * AppEventHub. loadTabs builds the page list and map and must run before the switch, permission
 * and tab-state methods, which read them. The static currentPage holds the state;
 * getCurrentTabPage maps both states to "_Main", and getPageId turns the state into a statistics
 * id. onDestroy unsubscribes and destroys each page.
 */
package com.pelraria.busniess.main.view.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelraria.business.activitycodes.ActivityCodeParser;
import com.pelraria.business.app.action.AccountAction;
import com.pelraria.business.app.event.AppEventHub;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.permission.PermissionUtils;
import com.pelraria.business.update.manager.UpdateManager;
import com.pelraria.busniess.dog.animation.DogAnimations;
import com.pelraria.busniess.login.flow.OneKeyLoginManager;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.main.popup.HomeDialogManager;
import com.pelraria.busniess.main.popup.PrivacyDialogHelper;
import com.pelraria.busniess.main.view.page.BasePageView;
import com.pelraria.busniess.main.view.page.TaskCenterPageView;
import com.pelraria.common.adapter.MainPagerAdapter;
import com.xm.xmcommon.XmCommonManager;
import com.xm.xmcommon.business.location.LocationLogic;
import com.xm.xmlog.PageStatistics;
import com.xm.xmlog.XmLogDeviceManager;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class DogMainView extends FrameLayout implements Observer {

    private FragmentActivity activity;

    /**
     * Static, so the value is shared by every instance and outlives any one view.
     */
    public static String currentPage = null;

    private boolean destroyed;
    /**
     * Set by loadTabs; account events of type 14 show the home dialog only after it.
     */
    private boolean loaded;

    private ViewPager pager;
    private MainPagerAdapter pagerAdapter;
    private ArrayList<BasePageView> pages;
    private HashMap<String, BasePageView> pageMap;

    private TaskCenterPageView homePage;

    public DogMainView(Context context) {
        super(context);
        init(context);
    }

    public DogMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        activity = (FragmentActivity) context;
        inflate(context, R.layout.dog_main_item_view, this);
        pager = findViewById(R.id.vp_content_pager);
        destroyed = false;

        initManagers();
    }

    private void initManagers() {
        XmCommonManager.getInstance().init();
        AppEventHub.getInstance().addObserver(this);
        UpdateManager.getInstance().register();
        DogAnimations.disableAnimatorDurationScale();
    }

    /**
     * isHome sets both the home page's head-refresh state and the starting state, _MainHome or
     * _MainTravel.
     */
    public void loadTabs(boolean isHome) {
        loaded = true;

        pages = new ArrayList<>();
        pageMap = new HashMap<>();

        homePage = new TaskCenterPageView(activity);
        homePage.setHeadRefreshing(isHome);
        pages.add(homePage);
        pageMap.put("_Main", homePage);

        pagerAdapter = new MainPagerAdapter(pages);
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(pagerAdapter);

        UpdateManager.getInstance().checkUpdate(activity);
        PrivacyDialogHelper.showStartupDialog(activity);
        HomeDialogManager.getInstance().showDialogDelayed(activity);

        if (isHome) {
            currentPage = "_MainHome";
            switchToHome();
        } else {
            currentPage = "_MainTravel";
            switchToTravel();
        }
    }

    public void onPause() {
        // Acts only when the stored flag is false; an unset key reads as true, so nothing runs.
        boolean isShowPrivacyFalg = ConfigStore.getBoolean("key_show_bdd_privacy_policy", true);
        if (!isShowPrivacyFalg) {
            // pageMap is null until loadTabs, hence the null check.
            if (pageMap != null && pageMap.containsKey(getCurrentTabPage()))
                pageMap.get(getCurrentTabPage()).onShow(false);

            if (currentPage != null) {
                PageStatistics.onPageStart(getPageId());
            }
        }
    }

    public void onResume() {
        boolean isShowPrivacyFalg = ConfigStore.getBoolean("key_show_bdd_privacy_policy", true);
        if (!isShowPrivacyFalg) {
            if (pageMap != null && pageMap.containsKey(getCurrentTabPage()))
                pageMap.get(getCurrentTabPage()).onHide(true);

            if (currentPage != null) {
                PageStatistics.onPageEnd(getPageId());
            }
        }
    }

    public void onDestroy() {
        destroyed = true;
        AppEventHub.getInstance().deleteObserver(this);
        UpdateManager.getInstance().unregister();
        if (pages != null) {
            // Pages exist only after loadTabs; before that nothing is destroyed.
            for (BasePageView pager : pages) {
                pager.onDestroy();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1000 is handled; results for other codes are ignored.
        if (requestCode == 1000) {
            if (permissions.length > 0) {
                // Looks for READ_PHONE_STATE among the results and stops at the first match; a
                // grant refreshes device info and asks OneKeyLoginManager to fetch the operator
                // type.
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            XmLogDeviceManager.getInstance().refreshDeviceInfo();
                            OneKeyLoginManager.getInstance(activity).fetchOperatorType();
                        }
                        break;
                    }
                }
            }
            // The dialog and location start only when every permission was granted;
            // homePage.onShow below runs either way and needs loadTabs to have set homePage.
            boolean result = PermissionUtils.isAllGranted(grantResults);
            if (result) {
                HomeDialogManager.getInstance().showDialogDelayed(activity);
                LocationLogic.getInstance().startLocation();
            }
            homePage.onShow(true);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AccountAction) {
            AccountAction action = (AccountAction) arg;
            // Type 6 opens login; type 14 shows the home dialog only while the view is loaded and
            // not destroyed.
            switch (action.getType()) {
                case 6:
                    LoginActivity.startFromOutLogin(activity);
                    break;
                case 14:
                    if (!destroyed && loaded) {
                        HomeDialogManager.getInstance().showDialogDelayed(activity);
                    }
                    break;
            }
        }
    }


    public void switchToHome() {
        // No-op when already in this state. The old page id is ended before currentPage changes
        // and the new one started after, since getPageId reads currentPage.
        if (!TextUtils.equals(currentPage, "_MainHome")) {
            // 底部tab切换统计
            PageStatistics.onPageEnd(getPageId());
            currentPage = "_MainHome";
            PageStatistics.onPageStart(getPageId());

            selectCurrentTab();
            updateTabStates();
        }
    }

    public void switchToTravel() {
        if (!TextUtils.equals(currentPage, "_MainTravel")) {
            // 底部tab切换统计
            PageStatistics.onPageEnd(getPageId());
            currentPage = "_MainTravel";
            PageStatistics.onPageStart(getPageId());

            selectCurrentTab();
            updateTabStates();

            // Unlike switchToHome, also tells the home page that travel was chosen.
            homePage.onTravelSelected();
        }
    }

    public String getPageId() {
        // Key is the activity's simple name plus currentPage; an activity named MainActivity in
        // the travel state gives MainActivity_MainTravel.
        String pageKey = activity.getClass().getSimpleName() + currentPage;
        return ActivityCodeParser.getActivityCode(activity, pageKey);
    }

    private void updateTabStates() {
        // Every page except the current tab page gets onHide(false); the current one gets
        // onShow(true).
        for (Map.Entry<String, BasePageView> entry : pageMap.entrySet()) {
            String page = entry.getKey();
            BasePageView baseView = entry.getValue();
            if (TextUtils.equals(getCurrentTabPage(), page)) {
                baseView.onShow(true);
            } else {
                baseView.onHide(false);
            }
        }
    }

    private void selectCurrentTab() {
        int selectIndex = -1;
        // Leaves the pager where it is if the tab page is missing from the map or the list.
        if (pageMap.containsKey(getCurrentTabPage())) {
            BasePageView baseView = pageMap.get(getCurrentTabPage());
            int index = pages.indexOf(baseView);
            if (index != -1) {
                selectIndex = index;
            }
        }
        if (selectIndex != -1) {
            // false jumps without the smooth scroll.
            pager.setCurrentItem(selectIndex, false);
        }
    }

    private String getCurrentTabPage() {
        String tabPage = currentPage;
        // Both states share the one "_Main" page; any other value, including null, is returned
        // unchanged.
        if (TextUtils.equals(tabPage, "_MainHome") || TextUtils.equals(currentPage, "_MainTravel")) {
            tabPage = "_Main";
        }
        return tabPage;
    }
}

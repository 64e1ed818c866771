package com.xyz.rundog;

import static org.junit.Assert.assertEquals;

import android.support.shadow.AdConfig;

import com.pelraria.business.common.manager.BalanceManager;
import com.pelraria.business.common.storage.prefs.ConfigStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameRoutes;

/** What the app fetches for its own use on the way to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppCoreJobsTest {

    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.closeAll();
    }

    @Test
    public void foregroundFetchesTheHistoryCityForAdsAndTheHomeFetchesTheBalance() {
        AppDriver.forget(BalanceManager.class);
        app.home();
        assertEquals(GameRoutes.HISTORY_CITY, ConfigStore.getString("history_list_city", ""));
        assertEquals(GameRoutes.HISTORY_CITY, AdConfig.getHisCidc());
        assertEquals(AppDriver.BACKEND.game().balance(), BalanceManager.getInstance().getBalanceCount());
    }
}

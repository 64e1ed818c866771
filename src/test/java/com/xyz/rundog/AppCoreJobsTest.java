package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.shadow.AdConfig;

import com.pelraria.business.common.manager.BalanceManager;
import com.pelraria.business.common.manager.DogThemeManager;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.ijk.download.ResourceDownloader;
import com.pelraria.busniess.mine.activity.DogUserCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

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
        // Clears BalanceManager's static instance, so the balance read below comes from a manager
        // made in this test rather than one left by an earlier test in the same JVM.
        AppDriver.forget(BalanceManager.class);
        app.home();
        assertEquals(GameRoutes.HISTORY_CITY, ConfigStore.getString("history_list_city", ""));
        assertEquals(GameRoutes.HISTORY_CITY, AdConfig.getHisCidc());
        assertEquals(AppDriver.BACKEND.game().balance(), BalanceManager.getInstance().getBalanceCount());
    }

    @Test
    public void themeZipFromTheCdnIsDroppedWhenItsMd5IsNotTheOneTheCodeNames() {
        app.home();
        File dir = new File(ResourceDownloader.getResourceDir(app.top(), "dogTheme"));
        assertTrue("the download reached the theme directory", dir.isDirectory());
        // Zero entries: the directory was created, but nothing from the download stayed in it.
        assertEquals(0, dir.list().length);
        assertFalse(DogThemeManager.getInstance().isThemeEnabled());
        // The default is 0, so 0 means no theme version was stored.
        assertEquals(0, ConfigStore.getInt("zdd_dog_version", 0));
    }

    @Test
    public void aRewardAnswerWithUserGcMakesTheNextBalanceFetchGoToTheServerWithinTheHalfHour() {
        AppDriver.forget(BalanceManager.class);
        app.home();
        int before = BalanceManager.getInstance().getBalanceCount();
        app.top().findViewById(R.id.iv_sign).performClick();
        app.run(3000);
        assertTrue("the sign-in reward was credited", AppDriver.BACKEND.game().balance() > before);
        // Closes the reward dialog so the avatar on the home screen can be tapped.
        AppDriver.dialog().findViewById(R.id.im_close).performClick();
        app.run(1000);
        app.top().findViewById(R.id.fl_user_info).performClick();
        assertNotNull(app.runUntil(DogUserCenterActivity.class, 5000));
        // Gives the user center three seconds of clock for its fetches before the balance is
        // compared.
        app.run(3000);
        assertEquals(AppDriver.BACKEND.game().balance(), BalanceManager.getInstance().getBalanceCount());
    }
}

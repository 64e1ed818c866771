/*
 * Checks that the config poll and the ad poll the app runs on reaching the home write each reply
 * value where its reader looks for it: ConfigStore, AdConfig and PollingVerifyUtil. Each test
 * first calls AppDriver.forget on the polling classes it checks and then opens the home. The polls
 * helper counts backend requests per endpoint. The resume test backdates the private
 * lastUpdateTime of both singletons by reflection instead of waiting out the real interval, and
 * then expects exactly one more request from each.
 */
package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.shadow.AdConfig;

import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.busniess.polling.AdPolling;
import com.pelraria.busniess.polling.ConfigPolling;
import com.pelraria.busniess.polling.verify.PollingVerifyUtil;

import com.pelraria.busniess.polling.BasePolling;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The config and ad polling the app starts on its way to the home screen: what each reply carries
 * reaches its reader, and a resume asks again once a poll's interval has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class PollingJobsTest {

    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.closeAll();
    }

    @Test
    public void configPollingStoresEachSettingForItsReader() {
        AppDriver.forget(ConfigPolling.class);
        app.home();
        // The default of 0 makes a key that was never stored fail the check.
        assertEquals(600L, ConfigStore.getLong("queue_request_interval", 0));
        assertFalse(PollingVerifyUtil.isVerifyCodeEnabled());
        assertEquals("#FF5A3C", ConfigStore.getString("polling_reward_dialog_double_bg_color", ""));
        String splashRule = ConfigStore.getString("key_adv_splash_exposure_data", "");
        assertTrue(splashRule, splashRule.contains("\"cap\":10"));
        String clickCap = AdConfig.getCacheString("cash_strategy_dsp_feed_click_count_maximum", "");
        // The stored value is comma-separated, and its last field must be the cap of 10.
        assertTrue(clickCap, clickCap.endsWith(",10"));
    }

    @Test
    public void adPollingStoresEachSlotsPlanAndTheAdExtComesFromTheFixEndpoint() {
        AppDriver.forget(AdPolling.class);
        app.home();
        assertEquals(600L, ConfigStore.getLong("adv_polling_interval", 0));
        String plan = AdConfig.getCacheString("cash_strategy_revideogoldcoin", "");
        assertTrue(plan, plan.contains("945164812"));
        String ext = AdConfig.getPollingConfig();
        assertTrue(ext, ext.startsWith("srcplat="));
    }

    @Test
    public void aResumeRefreshesBothPollsOnlyOnceTheirIntervalHasPassed() throws Exception {
        AppDriver.forget(ConfigPolling.class, AdPolling.class);
        app.home();
        // The test waits until each poll has reached the backend once, then runs one quiet second
        // so late duplicates are included before the counts are taken.
        app.runPaced(() -> polls("config") > 0 && polls("ad") > 0, 10000).runPaced(() -> false, 1000);
        int config = polls("config");
        int ad = polls("ad");
        // A resume straight after polling falls inside the interval, so neither count may move.
        app.backgroundAndBack(1000).runPaced(() -> false, 1000);
        assertEquals(config, polls("config"));
        assertEquals(ad, polls("ad"));

        for (BasePolling polling : new BasePolling[] {ConfigPolling.getInstance(), AdPolling.getInstance()}) {
            Field interval = BasePolling.class.getDeclaredField("interval");
            Field last = BasePolling.class.getDeclaredField("lastUpdateTime");
            interval.setAccessible(true);
            last.setAccessible(true);
            // Both fields are declared on BasePolling, so one lookup serves both subclasses.
            // interval is in seconds and lastUpdateTime in milliseconds; for example, an interval
            // of 600 puts the last update 601000 ms ago, one second past due.
            last.setLong(polling, System.currentTimeMillis() - interval.getLong(polling) * 1000 - 1000);
        }
        app.backgroundAndBack(1000).runPaced(() -> polls("config") > config && polls("ad") > ad, 10000)
                .runPaced(() -> false, 1000);
        assertEquals(config + 1, polls("config"));
        assertEquals(ad + 1, polls("ad"));
    }

    private static int polls(String kind) {
        // The count comes from the backend's request total for /api/polling/config or
        // /api/polling/ad.
        return AppDriver.BACKEND.game().requests("/api/polling/" + kind);
    }
}

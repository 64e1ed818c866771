package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.shadow.AdConfig;

import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.busniess.polling.AdPolling;
import com.pelraria.busniess.polling.ConfigPolling;
import com.pelraria.busniess.polling.verify.PollingVerifyUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The config and ad polling the app starts on its way to the home screen: what each reply carries
 * reaches its reader.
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
        assertEquals(600L, ConfigStore.getLong("queue_request_interval", 0));
        assertFalse(PollingVerifyUtil.isVerifyCodeEnabled());
        assertEquals("#FF5A3C", ConfigStore.getString("polling_reward_dialog_double_bg_color", ""));
        String splashRule = ConfigStore.getString("key_adv_splash_exposure_data", "");
        assertTrue(splashRule, splashRule.contains("\"cap\":10"));
        String clickCap = AdConfig.getCacheString("cash_strategy_dsp_feed_click_count_maximum", "");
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
}

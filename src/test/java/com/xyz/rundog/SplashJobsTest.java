package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.shadow.AdConfig;
import android.support.shadow.exposure.SplashExposureGate;
import android.support.shadow.splash.activity.WarmSplashActivity;
import android.support.shadow.splash.view.SplashView;

import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.main.view.activity.DogMainActivity;
import com.pelraria.busniess.polling.AdPolling;
import com.pelraria.busniess.polling.ConfigPolling;
import com.pelraria.busniess.welcome.WelcomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The splash ads: cold at the launcher's start, warm on coming back to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobsTest {

    /** What the stand-in SDKs show for the positions of the polled splash plans. */
    private static final List<String> COLD_SDK_ADS = Arrays.asList("GDT ad 8863364436303842", "CSJ ad 887302867");

    private final AppDriver app = new AppDriver();

    public SplashJobsTest() {
        // A new process polls at once and reads each plan afresh.
        AppDriver.forget(AdPolling.class, ConfigPolling.class);
    }

    @After
    public void close() {
        app.closeAll();
    }

    /** Home, then past the splash gate's least interval (10 s) since the splash of the way home. */
    private void homeAndWait() {
        app.home();
        app.run(11000);
    }

    /** The splash ad shown within the time, by its SDK text or the web splash's skip text; null when none. */
    private String splashAd(long millis) {
        for (long t = 0; t < millis; t += 50) {
            // The web splash's image is fetched and decoded on real threads: let the clock go at their pace.
            sleep(40);
            app.run(50);
            SplashView view = app.top() == null ? null : AppDriver.find(app.top().getWindow().getDecorView(), SplashView.class);
            if (view != null) {
                for (String text : app.texts()) {
                    if (COLD_SDK_ADS.contains(text) || text.startsWith("跳过")) {
                        return text;
                    }
                }
            }
        }
        return null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Stores a cold splash plan as the ad polling does, and marks the polling as new so it is read again. */
    private static void coldPlan(String... plans) {
        ConfigStore.putString("cash_strategy_open_cold", "{\"onoff\":true,\"interval\":\"0\",\"plan\":["
                + String.join(",", plans) + "]}");
        AdConfig.putCacheLong("adv_polling_update_time", AdConfig.getCacheLong("adv_polling_update_time", 0) + 1);
    }

    private static String plan(String adtype, String tagid, String mode) {
        return "{\"adtype\":\"" + adtype + "\",\"numbers\":\"1\",\"appid\":\"YOUR_TT_APP_ID\",\"tagid\":\"" + tagid
                + "\",\"child_adtype\":\"" + mode + "\",\"shield_code\":\"\",\"adv_kind\":\"1\",\"weights\":\"100\"}";
    }

    @Test
    public void coldStartShowsASplashAdOfThePolledPlanThenGoesOnToTheHome() {
        homeAndWait();
        app.relaunch();
        String ad = splashAd(3000);
        assertNotNull("no splash ad showed", ad);
        assertTrue(app.top() instanceof WelcomeActivity);
        assertNotNull(app.runUntil(DogMainActivity.class, 15000));
    }

    @Test
    public void aPositionNoLoaderServesGivesWayToTheWebSplashWhoseSkipGoesOnAtOnce() {
        homeAndWait();
        // "I" (baidusdkopen) is an SDK the splash has no loader for.
        coldPlan(plan("I", "1", "sdk"), plan("0", "open_cold", "api"));
        app.relaunch();
        assertEquals("跳过广告 5s", splashAd(3000));
        AppDriver.find(app.top().getWindow().getDecorView(), SplashView.class).skipText.performClick();
        app.run(300);
        assertTrue(app.top() instanceof LoginActivity);
    }

    @Test
    public void theGateHoldsBackASplashTooSoonAfterTheLastOrOutsideTheDaysRuleAndTheTimeoutEndsAnUnservedOne() throws Exception {
        homeAndWait();
        app.relaunch();
        assertNotNull(splashAd(3000));
        app.runUntil(DogMainActivity.class, 15000);
        // Within 10 s of the last splash.
        gateHolds();
        // A plan no loader serves: nothing answers and the 3.6 s timeout ends the splash.
        app.run(11000);
        coldPlan(plan("I", "1", "sdk"));
        timesOut();
        // That was the day's fourth open and the third splash the gate let through. The day's rule,
        // as the config polling stores it: splashes from the sixth open of the day, four at most.
        SplashExposureGate.saveRule(new JSONObject("{\"type\":\"open\",\"number\":6,\"cap\":4,\"interval\":0}"));
        gateHolds();
        app.run(11000);
        timesOut();
        app.run(11000);
        gateHolds();
    }

    /** Opens the app again: the gate lets no ad load and the splash ends after 1 s. */
    private void gateHolds() {
        app.relaunch().run(900);
        assertTrue(app.top() instanceof WelcomeActivity);
        app.run(300);
        assertTrue(app.top() instanceof LoginActivity);
        app.runUntil(DogMainActivity.class, 15000);
    }

    /** Opens the app again: the gate lets the plan load, nothing answers and the 3.6 s timeout ends the splash. */
    private void timesOut() {
        app.relaunch().run(3400);
        assertTrue(app.top() instanceof WelcomeActivity);
        app.run(400);
        assertTrue(app.top() instanceof LoginActivity);
        app.runUntil(DogMainActivity.class, 15000);
    }

    @Test
    public void comingBackToTheForegroundShowsTheWarmSplashOverTheHome() {
        homeAndWait();
        app.backgroundAndBack(1000);
        app.run(200);
        assertTrue(app.top() instanceof WarmSplashActivity);
        String ad = splashAd(2000);
        assertTrue(ad, COLD_SDK_ADS.contains(ad) || ad.startsWith("跳过"));
        assertNotNull(app.runUntil(DogMainActivity.class, 15000));
    }
}

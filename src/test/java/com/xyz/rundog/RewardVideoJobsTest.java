/*
 * Drives reward video requests through RewardVideoFlavor.loadRewardVideo in a Robolectric app and
 * records what reaches a RewardListener. Each test writes a placement's cash strategy into
 * ConfigStore and bumps the ad polling time stamp so the new plan is read. It then advances the
 * app's clock with AppDriver.run and compares the recorded callbacks with the expected ones. The
 * heard list is shared between the anonymous listener and the assertions. JUnit builds a new
 * instance for each test method, so the list starts empty in every test.
 */
package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.shadow.AdConfig;
import android.support.shadow.rewardvideo.listener.RewardListener;
import android.support.shadow.rewardvideo.view.CallbackDialog;
import android.support.shadow.rewardvideo.view.activity.RewardVideoAdActivity;
import android.view.View;

import com.android.ots.flavor.RewardVideoFlavor;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.busniess.main.view.activity.DogMainActivity;
import com.pelraria.busniess.polling.AdPolling;
import com.pelraria.busniess.polling.ConfigPolling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The reward videos: the SDKs' through their stand-ins, and the app's own DSP/VAST one. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoJobsTest {

    private final AppDriver app = new AppDriver();
    /** What reached the caller's listener: "state true|false" or "reward N". */
    private final List<String> heard = new ArrayList<>();

    public RewardVideoJobsTest() {
        // JUnit builds a new instance for each test method, so every test starts with AdPolling
        // and ConfigPolling forgotten before the home screen is opened.
        AppDriver.forget(AdPolling.class, ConfigPolling.class);
    }

    @After
    public void close() {
        // Runs after each test whether it passed or failed.
        app.closeAll();
    }

    /**
     * Turns each callback into a string in arrival order, so a whole sequence is checked with one
     * assertEquals.
     */
    private final RewardListener listener = new RewardListener() {
        @Override
        public void onRewardState(boolean effective) {
            heard.add("state " + effective);
        }

        @Override
        public void onReward(int code) {
            heard.add("reward " + code);
        }
    };

    /**
     * Writes a plan with a single entry of weight 100 and interval 0, so that entry is the only
     * choice and no wait applies between requests.
     */
    private static void plan(String place, String adtype, String tagid, String mode) {
        ConfigStore.putString("cash_strategy_" + place, "{\"onoff\":true,\"interval\":\"0\",\"plan\":[{\"adtype\":\"" + adtype
                + "\",\"numbers\":\"1\",\"appid\":\"YOUR_TT_APP_ID\",\"tagid\":\"" + tagid + "\",\"child_adtype\":\"" + mode
                + "\",\"shield_code\":\"\",\"adv_kind\":\"1\",\"weights\":\"100\"}]}");
        // Increments rather than sets the time stamp, so every call stores a value different from
        // the one before. With nothing cached the first call stores 1.
        AdConfig.putCacheLong("adv_polling_update_time", AdConfig.getCacheLong("adv_polling_update_time", 0) + 1);
    }

    @Test
    public void csjAndGdtRewardVideosRewardTheCaller() {
        app.home();
        plan("revideomrdj", "o", "945164812", "sdk");
        RewardVideoFlavor.loadRewardVideo(app.top(), "revideomrdj", listener);
        app.run(3000);
        plan("revideocheckin", "A", "8091310372965819", "sdk");
        RewardVideoFlavor.loadRewardVideo(app.top(), "revideocheckin", listener);
        app.run(3000);
        // Each placement gets 3 s of app time and must report state true exactly once, giving two
        // entries in order.
        assertEquals(Arrays.asList("state true", "state true"), heard);
    }

    @Test
    public void aSwitchedOffPlanRefusesAtOnceAndASecondRequestWithinTwoSecondsIsDropped() {
        app.home();
        // The switch is off and the plan is empty; the expected answer is reward 1 at once, not a
        // state callback.
        ConfigStore.putString("cash_strategy_revideobox", "{\"onoff\":false,\"interval\":\"0\",\"plan\":[]}");
        AdConfig.putCacheLong("adv_polling_update_time", AdConfig.getCacheLong("adv_polling_update_time", 0) + 1);
        RewardVideoFlavor.loadRewardVideo(app.top(), "revideobox", listener);
        app.run(500);
        assertEquals(Arrays.asList("reward 1"), heard);
        heard.clear();
        plan("revideogame2", "A", "8091310372965819", "sdk");
        RewardVideoFlavor.loadRewardVideo(app.top(), "revideogame2", listener);
        // The second call comes at the same app time, inside the two seconds the test name gives,
        // so the pair yields a single state true.
        RewardVideoFlavor.loadRewardVideo(app.top(), "revideogame2", listener);
        app.run(3000);
        assertEquals(Arrays.asList("state true"), heard);
    }

    @Test
    public void anAdThatAnswersAfterTheShownOneWaitsInTheQueueForTheNextRequest() throws InterruptedException {
        app.home();
        // Two entries of equal weight for the same placement, one per ad type.
        ConfigStore.putString("cash_strategy_revideogame3", "{\"onoff\":true,\"interval\":\"0\",\"plan\":["
                + "{\"adtype\":\"A\",\"numbers\":\"1\",\"appid\":\"YOUR_GDT_APP_ID\",\"tagid\":\"8091310372965819\","
                + "\"child_adtype\":\"sdk\",\"weights\":\"100\"},"
                + "{\"adtype\":\"o\",\"numbers\":\"1\",\"appid\":\"YOUR_TT_APP_ID\",\"tagid\":\"945164812\","
                + "\"child_adtype\":\"sdk\",\"weights\":\"100\"}]}");
        AdConfig.putCacheLong("adv_polling_update_time", AdConfig.getCacheLong("adv_polling_update_time", 0) + 1);
        RewardVideoFlavor.loadRewardVideo(app.top(), "revideogame3", listener);
        // The first answer waits on the main thread past the loader's 3 s wait, so both are asked.
        Thread.sleep(3500);
        app.run(3000);
        // Only one of the two answers reaches the listener.
        assertEquals(Arrays.asList("state true"), heard);
        // With no plan left, only the queued ad can answer the next request.
        ConfigStore.putString("cash_strategy_revideogame3", "{\"onoff\":true,\"interval\":\"0\",\"plan\":[]}");
        // Bumped again so the empty plan replaces the two-entry one.
        AdConfig.putCacheLong("adv_polling_update_time", AdConfig.getCacheLong("adv_polling_update_time", 0) + 1);
        RewardVideoFlavor.loadRewardVideo(app.top(), "revideogame3", listener);
        app.run(3000);
        assertEquals(Arrays.asList("state true", "state true"), heard);
    }

    @Test
    public void theDspVideoPlaysToItsEndCardWhoseCloseRewardsTheCaller() {
        app.home();
        // The api mode, with the place name as tagid, takes the app's DSP/VAST path, which opens
        // RewardVideoAdActivity.
        plan("revideogame1", "0", "revideogame1", "api");
        RewardVideoFlavor.loadRewardVideo(app.top(), "revideogame1", listener);
        assertNotNull(app.runUntil(RewardVideoAdActivity.class, 5000));
        // 16 s of app time lets the video reach its end card, checked next as a CallbackDialog.
        app.run(16000);
        assertTrue(AppDriver.dialog() instanceof CallbackDialog);
        // Nothing is heard before the close: the reward waits for the end card's close button.
        assertTrue(heard.isEmpty());
        tapInDialog("关闭");
        app.run(2000);
        assertEquals(Arrays.asList("state true"), heard);
        // Closing also finishes the video screen, leaving the home on top.
        assertTrue(app.top() instanceof DogMainActivity);
        // The VAST tracking of start (3), complete (7) and close (12); no close-before-complete (29).
        List<String> pinged = new ArrayList<>();
        for (String report : AppDriver.BACKEND.ads().reports()) {
            // Keeps only the text before the first space of each report, so the match ignores
            // whatever follows it.
            pinged.add(report.split(" ")[0]);
        }
        // Passing the list as the message prints every pinged path when one is missing.
        assertTrue(pinged.toString(), pinged.containsAll(Arrays.asList("/track/m3", "/track/m7", "/track/m12")));
        assertFalse(pinged.contains("/track/m29"));
    }

    private static void tapInDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given one, ignoring case.
        AppDriver.dialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // When no view matches, get(0) throws IndexOutOfBoundsException and the test fails.
        found.get(0).performClick();
    }
}

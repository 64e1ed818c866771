/*
 * Tests the home screen's popups: the new-user red packet dialog and the operation popup. A Before
 * method resets the shared backend, so balances, refusals and popup rules never carry over between
 * tests. The red packet tests start from reinstallAfterAnUnfinishedStory, which makes a first
 * visitor start, stops the story's pending steps, clears three preference files, calls
 * freshInstall and starts again. The operation popup tests imitate a same-day restart by resetting
 * Robolectric's dialog record, calling freshInstall and relaunching, and then count the
 * HomeActionDialog instances shown.
 */
package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.pelraria.busniess.dog.view.StoryGuideView;
import com.pelraria.busniess.main.view.activity.DogMainActivity;
import com.pelraria.busniess.nativeh5.view.activity.CommonH5Activity;
import com.pelraria.common.view.widget.dialog.HomeActionDialog;
import com.pelraria.common.view.widget.dialog.NewUserDialog;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.GameRoutes;

/** The popups of the home screen: the new-user red packet and the operation popup. */
@RunWith(RobolectricTestRunner.class)
public class PopupJobsTest {

    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.closeAll();
    }

    /** The tests of this class share the back end: each starts with a new one. */
    @Before
    public void newBackend() {
        AppDriver.BACKEND.reset();
    }

    /**
     * A visitor whose first start ended during the story, before it claimed the red packet,
     * installs the app again: the same device logs in to the same account, past its first login.
     */
    private void reinstallAfterAnUnfinishedStory() {
        // First start: agree in the opening dialog, then log in as a visitor.
        app.launch().run(3000);
        AppDriver.dialog().findViewById(R.id.tv_agree).performClick();
        app.run(1000);
        app.top().findViewById(R.id.ll_visitor).performClick();
        app.runUntil(DogMainActivity.class, 10000);
        StoryGuideView story = AppDriver.find(app.top().getWindow().getDecorView(), StoryGuideView.class);
        try {
            // The story's timed steps die with the app's process.
            Field handler = StoryGuideView.class.getDeclaredField("handler");
            handler.setAccessible(true);
            ((Handler) handler.get(story)).removeCallbacksAndMessages(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        app.closeAll();
        // Only local app state is cleared; the account on the backend stays, so the second login
        // finds it.
        for (String prefs : new String[] {"zouduoduo_account", "app_config", "h5_cache"}) {
            RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        }
        AppDriver.freshInstall();
        app.launch().run(3000);
        AppDriver.dialog().findViewById(R.id.tv_agree).performClick();
        app.run(1000);
        app.top().findViewById(R.id.ll_visitor).performClick();
        app.runUntil(DogMainActivity.class, 10000);
        // The extra three seconds give the red packet dialog time to appear.
        app.run(3000);
    }

    @Test
    public void newUserRedPacketOpensTheBonus() {
        reinstallAfterAnUnfinishedStory();
        Dialog dialog = AppDriver.dialog();
        // The dialog's string form is the failure message, so a different dialog shows what
        // appeared instead.
        assertTrue(String.valueOf(dialog), dialog instanceof NewUserDialog);
        int before = AppDriver.BACKEND.game().balance();
        dialog.findViewById(R.id.iv_unopen).performClick();
        app.run(2000);
        // The claim adds exactly the bonus coins to the backend balance.
        assertEquals(before + GameRoutes.NEW_USER_BONUS_COINS, AppDriver.BACKEND.game().balance());
        // The dialog shows the bonus as a plain integer.
        assertEquals(String.valueOf(GameRoutes.NEW_USER_BONUS_COINS), ((TextView) dialog.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void newUserRedPacketClaimedOnAnotherDeviceSaysSoAndCloses() throws IOException {
        reinstallAfterAnUnfinishedStory();
        Dialog dialog = AppDriver.dialog();
        // The account's other device claims the packet first.
        HttpURLConnection other = (HttpURLConnection) new URL(System.getProperty("rundog.server") + "/api/home/new-user-bonus").openConnection();
        other.setRequestMethod("POST");
        assertEquals(200, other.getResponseCode());
        // The balance after the other device's claim must not change when this device taps.
        int claimed = AppDriver.BACKEND.game().balance();
        dialog.findViewById(R.id.iv_unopen).performClick();
        app.run(2000);
        // An already-claimed answer closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("您已领取过该福利~", ShadowToast.getTextOfLatestToast());
        assertEquals(claimed, AppDriver.BACKEND.game().balance());
    }

    @Test
    public void newUserRedPacketRefusedByTheServerSaysSoAndStaysToBeOpenedAgain() {
        reinstallAfterAnUnfinishedStory();
        Dialog dialog = AppDriver.dialog();
        int before = AppDriver.BACKEND.game().balance();
        // Only the next bonus call fails. The dialog therefore stays open with the network error
        // toast and the balance unchanged, and the second tap pays out.
        AppDriver.BACKEND.game().refuseNext("/api/home/new-user-bonus", "500", "busy");
        dialog.findViewById(R.id.iv_unopen).performClick();
        app.run(2000);
        assertTrue(dialog.isShowing());
        assertEquals(app.top().getString(R.string.bad_net_work), ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppDriver.BACKEND.game().balance());
        dialog.findViewById(R.id.iv_unopen).performClick();
        app.run(2000);
        assertEquals(before + GameRoutes.NEW_USER_BONUS_COINS, AppDriver.BACKEND.game().balance());
    }

    @Test
    public void operationPopupShowsOnceADayAndOpensItsPage() {
        app.home();
        // Exactly one operation popup appears on the first start.
        assertEquals(1, shownActionDialogs());
        AppDriver.dialog().findViewById(R.id.img_show_pic).performClick();
        CommonH5Activity page = app.runUntil(CommonH5Activity.class, 5000);
        // The popup's picture opens the H5 activity on the home walk activity page.
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/h5/activity?id=home_walk"));
        // The app starts again the same day in a new process.
        ShadowDialog.reset();
        AppDriver.freshInstall();
        app.relaunch().runUntil(DogMainActivity.class, 10000);
        app.run(5000);
        // The popup has already been shown today, so none appears.
        assertEquals(0, shownActionDialogs());
    }

    @Test
    public void operationPopupShowsItsNumberOfTimesADay() {
        // With this rule the popup must appear on the first two starts of the day and not on the
        // third, matching the 2 passed here.
        AppDriver.BACKEND.game().setHomePopupRule("3", 2);
        app.home();
        assertEquals(1, shownActionDialogs());
        for (int expected : new int[] {1, 0}) {
            // The app starts again the same day in a new process.
            ShadowDialog.reset();
            AppDriver.freshInstall();
            app.relaunch().runUntil(DogMainActivity.class, 10000);
            app.run(5000);
            assertEquals(expected, shownActionDialogs());
        }
    }

    private static int shownActionDialogs() {
        int n = 0;
        // Only dialogs shown since the last ShadowDialog.reset are counted, and of those only
        // HomeActionDialog instances.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            n += dialog instanceof HomeActionDialog ? 1 : 0;
        }
        return n;
    }
}

/*
 * Drives the home screen's sign entry against the shared back end and checks the dialogs and coins
 * it leads to. It covers a day-1 sign-in whose reward video doubles the coins and a streak's
 * seventh day that first plays an animated dialog. It also covers a refused claim that the next
 * tap claims. Balances are read from AppDriver.BACKEND and expected amounts come from
 * GameRoutes.signRewardOfDay.
 */
package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelraria.busniess.dog.dialog.SignDialog;
import com.pelraria.busniess.dog.view.widget.SignGifDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GameRoutes;

/** The daily sign-in dialog of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SignDialogJobsTest {

    /** The tests of this class share the back end: each starts with a new one. */
    @Before
    public void newBackend() {
        AppDriver.BACKEND.reset();
    }

    @Test
    public void signEntrySignsTodayInAndTheRewardVideoDoublesIt() {
        AppDriver app = new AppDriver().home();
        int before = AppDriver.BACKEND.game().balance();
        app.top().findViewById(R.id.iv_sign).performClick();
        int signed = before + GameRoutes.signRewardOfDay(1);
        // runPaced advances until the balance reaches the signed amount or 10 s pass; 1 s more
        // lets the dialog show.
        app.runPaced(() -> AppDriver.BACKEND.game().balance() == signed, 10000).run(1000);
        Dialog dialog = AppDriver.dialog();
        assertTrue(String.valueOf(dialog), dialog instanceof SignDialog);
        assertEquals(signed, AppDriver.BACKEND.game().balance());
        assertTrue(app.texts().toString(), app.texts().contains("恭喜获得" + GameRoutes.signRewardOfDay(1) + "金币"));
        // The dialog's ad container must hold at least one child view.
        assertTrue("ad card", ((ViewGroup) dialog.findViewById(R.id.adView)).getChildCount() > 0);
        dialog.findViewById(R.id.tv_sign_double).performClick();
        // The double button goes through a reward video, so up to 30 s are allowed for the second
        // credit.
        app.runPaced(() -> AppDriver.BACKEND.game().balance() == signed + GameRoutes.signRewardOfDay(1), 30000);
        // The message carries the latest toast and the top activity to show where the flow
        // stopped.
        assertEquals(ShadowToast.getTextOfLatestToast() + " " + app.top(), signed + GameRoutes.signRewardOfDay(1), AppDriver.BACKEND.game().balance());
    }

    @Test
    public void theStreaksSeventhDayPlaysTheSignAnimationBeforeTheReward() {
        // Set before the home is opened: six days already signed make this sign-in the seventh,
        // paid by signRewardOfDay(7).
        AppDriver.BACKEND.game().setSignedDaysInARow(6);
        AppDriver app = new AppDriver().home();
        int before = AppDriver.BACKEND.game().balance();
        app.top().findViewById(R.id.iv_sign).performClick();
        app.runPaced(() -> AppDriver.dialog() instanceof SignGifDialog, 10000);
        Dialog gif = AppDriver.dialog();
        assertTrue(String.valueOf(gif), gif instanceof SignGifDialog && gif.isShowing());
        SimpleDraweeView view = (SimpleDraweeView) gif.findViewById(R.id.simple_webp);
        assertNotNull("playing", view.getController());
        // The controller's description must name the gif_webp resource id, showing the animation
        // was loaded.
        assertTrue(view.getController().toString(), view.getController().toString().contains("/" + R.drawable.gif_webp));
        // The coins are already credited while the animation plays.
        assertEquals(before + GameRoutes.signRewardOfDay(7), AppDriver.BACKEND.game().balance());
        app.run(2500);
        // After 2.5 s the animation dialog has closed itself and the SignDialog follows.
        assertFalse(gif.isShowing());
        assertTrue(String.valueOf(AppDriver.dialog()), AppDriver.dialog() instanceof SignDialog);
        assertTrue(app.texts().toString(), app.texts().contains("恭喜获得" + GameRoutes.signRewardOfDay(7) + "金币"));
    }

    @Test
    public void aRefusedSignRewardSaysSoShowsNoDialogAndTheNextTapClaimsIt() {
        AppDriver app = new AppDriver().home();
        int before = AppDriver.BACKEND.game().balance();
        AppDriver.BACKEND.game().refuseNext("/api/sign/reward", "500", "busy");
        app.top().findViewById(R.id.iv_sign).performClick();
        app.run(2000);
        // The refusal must be reported by toast rather than silently dropped.
        assertEquals("领取失败", ShadowToast.getTextOfLatestToast());
        assertFalse(String.valueOf(AppDriver.dialog()), AppDriver.dialog() instanceof SignDialog);
        assertEquals(before, AppDriver.BACKEND.game().balance());
        // The refusal covered only one call, so the second tap pays the day-1 reward and shows the
        // dialog.
        app.top().findViewById(R.id.iv_sign).performClick();
        app.run(2000);
        assertEquals(before + GameRoutes.signRewardOfDay(1), AppDriver.BACKEND.game().balance());
        assertTrue(String.valueOf(AppDriver.dialog()), AppDriver.dialog() instanceof SignDialog);
    }
}

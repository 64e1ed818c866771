package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.pelraria.busniess.dog.dialog.SignDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GameRoutes;

/** The daily sign-in dialog of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SignDialogJobsTest {

    @Test
    public void signEntrySignsTodayInAndTheRewardVideoDoublesIt() {
        AppDriver app = new AppDriver().home();
        int before = AppDriver.BACKEND.game().balance();
        app.top().findViewById(R.id.iv_sign).performClick();
        int signed = before + GameRoutes.signRewardOfDay(1);
        app.runPaced(() -> AppDriver.BACKEND.game().balance() == signed, 10000).run(1000);
        Dialog dialog = AppDriver.dialog();
        assertTrue(String.valueOf(dialog), dialog instanceof SignDialog);
        assertEquals(signed, AppDriver.BACKEND.game().balance());
        assertTrue(app.texts().toString(), app.texts().contains("恭喜获得" + GameRoutes.signRewardOfDay(1) + "金币"));
        assertTrue("ad card", ((ViewGroup) dialog.findViewById(R.id.adView)).getChildCount() > 0);
        dialog.findViewById(R.id.tv_sign_double).performClick();
        app.runPaced(() -> AppDriver.BACKEND.game().balance() == signed + GameRoutes.signRewardOfDay(1), 30000);
        assertEquals(ShadowToast.getTextOfLatestToast() + " " + app.top(), signed + GameRoutes.signRewardOfDay(1), AppDriver.BACKEND.game().balance());
    }
}

/*
 * Drives the first-start privacy agreement through AppDriver. disagreeOnce launches the app, runs
 * its clock for three seconds, checks that an AgreementDialog shows, taps disagree and checks that
 * an AgreementAgainDialog follows. The first test disagrees a second time with System.exit turned
 * into an exception, then checks exit status 0 and that the stored flag still asks for the
 * agreement. The second test agrees at the second ask, agrees again to the returned
 * AgreementDialog, and checks that the flag is cleared and the visitor login shows. Each test gets
 * a new AppDriver, whose screens close() ends after the test.
 */
package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.busniess.main.view.dialog.AgreementAgainDialog;
import com.pelraria.busniess.main.view.dialog.AgreementDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

/** The privacy agreement at the first start (agreeing at once goes on: StartTest). */
@RunWith(RobolectricTestRunner.class)
public class AgreementJobsTest {

    /** Thrown instead of ending the JVM when the app exits. */
    private static class Exit extends SecurityException {
        /**
         * The status the app passed to System.exit, read by the test after it catches the
         * exception.
         */
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.closeAll();
    }

    /** Disagrees to the agreement of the first start; the app asks once more. */
    private void disagreeOnce() {
        app.launch().run(3000);
        // The message names the dialog on top when the check fails, or reads "null" if none is
        // showing.
        assertTrue(String.valueOf(AppDriver.dialog()), AppDriver.dialog() instanceof AgreementDialog);
        AppDriver.dialog().findViewById(R.id.tv_disagree).performClick();
        app.run(1000);
        assertTrue(String.valueOf(AppDriver.dialog()), AppDriver.dialog() instanceof AgreementAgainDialog);
    }

    @Test
    @SuppressWarnings("removal")
    public void disagreeingTwiceExitsTheAppAndTheNextStartAsksAgain() {
        disagreeOnce();
        // Kept so the finally block can restore it; otherwise later tests in the same JVM would
        // still have their exits turned into exceptions.
        SecurityManager before = System.getSecurityManager();
        // The app ends its process with System.exit: a security manager turns that into an exception.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so the exit check is the only thing this manager
            // changes.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        // Stays null if the tap does not exit, which then fails the status check below.
        Integer status = null;
        try {
            AppDriver.dialog().findViewById(R.id.tv_disagree).performClick();
        } catch (Exit e) {
            status = e.status;
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(Integer.valueOf(0), status);
        // The default is true, so this holds if the flag is still true or was never written: the
        // next start asks again.
        assertTrue(ConfigStore.getBoolean("key_show_bdd_privacy_policy", true));
    }

    @Test
    public void agreeingAtTheSecondAskShowsTheAgreementAgainWhichThenGoesOn() {
        disagreeOnce();
        AppDriver.dialog().findViewById(R.id.tv_agree).performClick();
        app.run(1000);
        assertTrue(String.valueOf(AppDriver.dialog()), AppDriver.dialog() instanceof AgreementDialog);
        AppDriver.dialog().findViewById(R.id.tv_agree).performClick();
        app.run(1000);
        // The default is true, so false here shows the app wrote the flag after the second
        // agreement.
        assertFalse(ConfigStore.getBoolean("key_show_bdd_privacy_policy", true));
        assertTrue(app.top().findViewById(R.id.ll_visitor).isShown());
    }
}

/*
 * Drives the app to the user center's ad card and checks the report log that the test backend
 * collects for each kind of card. Each test stores a one-source plan for the bighome slot through
 * AdCardJobsTest.plan, opens the user center, and clicks the card. It then lets the app run for a
 * set time before asserting on the reports. adOf reads the ad id from the card's text, and that id
 * ties each expected report to the card shown.
 */
package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.shadow.activity.AdvLandingPageActivity;

import com.pelraria.busniess.main.view.activity.DogMainActivity;
import com.pelraria.busniess.mine.activity.DogUserCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** The reports of the ad cards' shows and clicks, the click cap, and where a click leads. */
@RunWith(RobolectricTestRunner.class)
public class AdReportJobsTest {

    /**
     * Each test gets a fresh driver, and close() shuts everything it opened after the test.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.closeAll();
    }

    private static List<String> reports() {
        return AppDriver.BACKEND.ads().reports();
    }

    /**
     * Counts only click tracking reports, so a test can compare the count before and after a run
     * of clicks.
     */
    private static int clickReports() {
        int n = 0;
        for (String report : reports()) {
            n += report.startsWith("/track/click ") ? 1 : 0;
        }
        return n;
    }

    /** The id of the ad the user center's card shows ("Ad <id> served for <page>"). */
    private static String adOf(DogUserCenterActivity center) {
        return ((android.widget.TextView) center.findViewById(R.id.mineAdView).findViewById(R.id.tv_desc)).getText().toString().split(" ")[1];
    }

    @Test
    public void aUnionCardReportsItsShowAndClickToTheUnionAndTrackingUrls() throws Exception {
        app.home();
        AdCardJobsTest.plan("bighome", "1", "api", "bighome");
        DogUserCenterActivity center = app.userCenter();
        String ad = adOf(center);
        assertTrue(reports().toString(), reports().containsAll(java.util.Arrays.asList("/union/report " + ad, "/track/show " + ad)));
        // The union count is taken after the show report, so the assertion below proves the click
        // adds exactly one more.
        int unionReports = Collections.frequency(reports(), "/union/report " + ad);
        center.findViewById(R.id.mineAdView).performClick();
        app.run(3000);
        assertEquals(unionReports + 1, Collections.frequency(reports(), "/union/report " + ad));
        assertTrue(reports().toString(), reports().contains("/track/click " + ad));
    }

    @Test
    public void aDspCardClickOpensItsLandingPageAfterTheClickReports() throws Exception {
        app.home();
        AdCardJobsTest.plan("bighome", "0", "api", "bighome");
        DogUserCenterActivity center = app.userCenter();
        center.findViewById(R.id.mineAdView).performClick();
        // Waiting for the landing page means the click has been handled; the ad id is then cut
        // from the adv= parameter, up to the first &.
        AdvLandingPageActivity landing = app.runUntil(AdvLandingPageActivity.class, 3000);
        String url = landing.getIntent().getStringExtra("extra_url");
        String ad = url.substring(url.indexOf("adv=") + 4, url.indexOf('&'));
        assertTrue(url, url.startsWith("https://native.example/landing/" + ad + ".html"));
        assertTrue(reports().toString(), reports().containsAll(java.util.Arrays.asList(
                "/track/insert " + ad, "/track/show " + ad, "/track/click " + ad, "/track/m2 " + ad)));
    }

    @Test
    public void theDailyDspClickCapFromPollingRefusesTheEleventhClick() throws Exception {
        app.home();
        AdCardJobsTest.plan("bighome", "0", "api", "bighome");
        // This baseline keeps the final count independent of click reports left over from earlier
        // tests.
        int clicks = clickReports();
        DogUserCenterActivity center = app.userCenter();
        // Six clicks today use six of the daily cap of ten.
        for (int i = 0; i < 6; i++) {
            center.findViewById(R.id.mineAdView).performClick();
        }
        app.run(3000);
        // The app opens again the same day in a new process: four clicks are left.
        AppDriver.freshInstall();
        app.relaunch().runUntil(DogMainActivity.class, 10000);
        app.run(3000);
        center = app.userCenter();
        // Every other ad of the stand-in is an app-download ad, whose clicks the cap doesn't count.
        if (Integer.parseInt(adOf(center).split("-")[1]) % 2 == 1) {
            center.finish();
            app.run(1000);
            center = app.userCenter();
        }
        // Of these five clicks, four are counted and reach the cap of ten; the fifth is refused
        // with the hint toast, so exactly ten click reports are added in all.
        for (int i = 0; i < 5; i++) {
            center.findViewById(R.id.mineAdView).performClick();
        }
        app.run(3000);
        assertEquals(center.getString(R.string.dsp_click_forbid_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(clicks + 10, clickReports());
    }

    @Test
    public void aUnionDownloadCardDownloadsTheApkAndReportsDownloadInstallAndTheInstallDone() throws Exception {
        app.home();
        AdCardJobsTest.plan("bighome", "1", "api", "bighome");
        DogUserCenterActivity center = app.userCenter();
        // Every other ad of the stand-in is an app-download ad.
        if (Integer.parseInt(adOf(center).split("-")[1]) % 2 == 0) {
            center.finish();
            app.run(1000);
            center = app.userCenter();
        }
        String ad = adOf(center);
        // The package name is built from the ad's number, and the package-added broadcast below
        // names it; the finishinstall report is expected only after that broadcast.
        String pkg = "com.standin.game" + ad.split("-")[1];
        center.findViewById(R.id.mineAdView).performClick();
        app.run(5000);
        assertTrue(reports().toString(), reports().containsAll(java.util.Arrays.asList(
                "/track/startdownload " + ad, "/track/finishdownload " + ad, "/track/startinstall " + ad)));
        center.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        app.run(2000);
        assertTrue(reports().toString(), reports().contains("/track/finishinstall " + ad));
    }

    @Test
    public void aCsjCardReportsItsRequestReturnShowAndClickStats() throws Exception {
        app.home();
        AdCardJobsTest.plan("bighome", "E", "sdk", "945164802");
        DogUserCenterActivity center = app.userCenter();
        center.findViewById(R.id.mineAdView).performClick();
        app.run(2000);
        // A report only has to start with each stat's path. The show and click stats must also
        // carry the tag id before the dash.
        for (String stat : new String[] {"sdknewrequest ", "sdkreturn ", "sdkshow 945164802-", "sdkclick 945164802-"}) {
            boolean sent = false;
            for (String report : reports()) {
                // |= keeps sent true once any report has matched.
                sent |= report.startsWith("/apppubliclogs/" + stat);
            }
            assertTrue(stat + " in " + reports(), sent);
        }
    }
}

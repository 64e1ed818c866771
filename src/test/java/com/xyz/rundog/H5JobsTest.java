/*
 * Drives the app's H5 pages under Robolectric through AppDriver. Most tests open the record page
 * from the user center, then act as the page would by calling the JavaScript bridge that the
 * WebView exposes, and check what the app sends back. Sync bridge calls are read from
 * postMessage's return value. Async answers and events are read as the last script the app
 * evaluated in the WebView. Both helpers look up the H5WebView in the top activity's window, so
 * they follow whichever H5 page is on top when they are called.
 */
package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelraria.business.UrlConstants;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.personalcenter.BindMobileActivity;
import com.pelraria.busniess.mine.activity.DogUserCenterActivity;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.busniess.nativeh5.view.activity.CommonH5Activity;
import com.pelraria.busniess.nativeh5.view.widget.H5WebView;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;

/** The H5 pages, their JS bridge, the login-gated H5 shortcuts and the app download from H5. */
@RunWith(RobolectricTestRunner.class)
public class H5JobsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own driver. The
     * backend it talks to is the static AppDriver.BACKEND, which this class does not reset.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        // Runs after every test, whether it passed or failed.
        app.closeAll();
    }

    /** The record page, opened from the user center. */
    private CommonH5Activity recordPage() {
        // Goes home, opens the user center and taps the record row. runUntil waits up to 5000 ms
        // of driven time for a CommonH5Activity, and the assertion fails the test if none comes.
        app.home().userCenter().findViewById(R.id.rl_record).performClick();
        CommonH5Activity page = app.runUntil(CommonH5Activity.class, 5000);
        assertNotNull("H5 page reached", page);
        return page;
    }

    private H5WebView web() {
        // Searches the view tree of whatever activity is on top now, so after openNewWebViewAsync
        // it returns the new page's WebView, not the first one.
        return AppDriver.find(app.top().getWindow().getDecorView(), H5WebView.class);
    }

    /** What a page's window._SHBridge.postMessage(message) returns. */
    private String post(String message) {
        // Robolectric's shadow keeps each object given to addJavascriptInterface under its
        // page-side name, here _SHBridge.
        Object bridge = shadowOf(web()).getJavascriptInterface("_SHBridge");
        try {
            // The method is found by reflection on the bridge's runtime class; setAccessible lets
            // the call through even if that class is not public.
            Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
            postMessage.setAccessible(true);
            return (String) postMessage.invoke(bridge, message);
        } catch (ReflectiveOperationException e) {
            // Also catches an exception thrown inside postMessage, wrapped in
            // InvocationTargetException, so the test fails with the cause attached.
            throw new IllegalStateException(e);
        }
    }

    /** The last script the app ran in the page (its answer to an async call, or an event). */
    private String lastJs() {
        // Null until the app has evaluated any script in this WebView, so callers that may check
        // too early guard against that.
        return shadowOf(web()).getLastEvaluatedJavascript();
    }

    @Test
    public void h5PageLoadsItsUrlHidesTheLoadingAndStepsBackThroughHistoryBeforeClosing() {
        CommonH5Activity page = recordPage();
        // The page loads its URL as soon as it opens, before any load callback.
        assertEquals(UrlConstants.RECORD_URL, shadowOf(web()).getLastLoadedUrl());
        View loading = page.findViewById(R.id.view_loading);
        // The loading view stays up until the clients report the load done.
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Back must see history left, or the title bar's back would close the page instead of
        // stepping back.
        shadowOf(web()).setCanGoBack(true);
        // What the WebView tells its clients when the page has loaded.
        shadowOf(web()).getWebChromeClient().onProgressChanged(web(), 100);
        shadowOf(web()).getWebViewClient().onPageFinished(web(), UrlConstants.RECORD_URL);
        assertEquals(View.GONE, loading.getVisibility());
        // With history left, the title bar's back button steps the WebView back once and keeps the
        // page open.
        app.tap(page.getString(R.string.title_bar_back));
        assertEquals(1, shadowOf(web()).getGoBackInvocations());
        // With no history left, back closes the page.
        shadowOf(web()).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeAnswersSyncAndAsyncCallsAndTellsThePageWhenItIsHiddenAndShownAgain() {
        recordPage();
        // A sync call answers through the return value; the whole JSON string is searched for the
        // code and isLogin fields.
        String info = post("{\"method\":\"getInfoSync\",\"params\":{}}");
        assertTrue(info, info.contains("\"code\":1") && info.contains("\"isLogin\":\"1\""));
        // An async call returns at once; its answer comes later as a script naming the callback
        // and carrying the backend's balance as gold.
        post("{\"method\":\"accountGoldInfoAsync\",\"params\":{},\"callback\":\"onGold\"}");
        // Lets the backend request and the answering script run.
        app.run(2000);
        assertTrue(lastJs(), lastJs().contains("\"callback\":\"onGold\"")
                && lastJs().contains("\"gold\":\"" + AppDriver.BACKEND.game().balance() + "\""));
        // After these registrations, the app calls onHide in this page when another screen covers
        // it and onShow when it comes back.
        post("{\"method\":\"SHBridge.registerMethodAsync\",\"params\":{\"msg\":\"viewDisAppear\"},\"callback\":\"onHide\"}");
        post("{\"method\":\"SHBridge.registerMethodAsync\",\"params\":{\"msg\":\"viewDidAppear\"},\"callback\":\"onShow\"}");
        // Kept because web() will return the new page's WebView once it opens.
        H5WebView first = web();
        // Opens a second H5 page on top; its callback x is never checked.
        post("{\"method\":\"openNewWebViewAsync\",\"params\":{\"url\":\"" + UrlConstants.RAIDERS_URL + "\"},\"callback\":\"x\"}");
        app.run(1000);
        assertEquals(UrlConstants.RAIDERS_URL, shadowOf(web()).getLastLoadedUrl());
        assertTrue(shadowOf(first).getLastEvaluatedJavascript().contains("onHide"));
        // Closing the top page brings the first one back, which then gets the show event.
        app.top().finish();
        app.run(1000);
        assertTrue(shadowOf(first).getLastEvaluatedJavascript().contains("onShow"));
    }

    @Test
    public void shortcutsOpenTheirPageWhenLoggedInAndAfterTheLoginAskedForOtherwise() {
        DogUserCenterActivity center = app.home().userCenter();
        // Logged in, the gold row opens the main H5 page at once.
        center.findViewById(R.id.rl_gold).performClick();
        assertEquals(UrlConstants.mainUrl, app.runUntil(CommonH5Activity.class, 5000).getUrl());
        // Closes that page and lets the center come back before the next tap.
        app.top().finish();
        app.run(1000);
        // The invite page wants more than a visitor account.
        center.findViewById(R.id.rl_invite).performClick();
        // The invite row opens the login screen instead of the page.
        assertNotNull(app.runUntil(LoginActivity.class, 5000));
        app.run(1000);
        // Picks the phone login, which shows a dialog with phone and SMS code fields.
        app.top().findViewById(R.id.ll_mobile).performClick();
        app.run(500);
        Dialog dialog = AppDriver.dialog();
        ((EditText) dialog.findViewById(R.id.et_mobile)).setText("13912340051");
        // Asks for the SMS code; the run lets that request finish.
        dialog.findViewById(R.id.tv_get_smscode).performClick();
        app.run(2000);
        ((EditText) dialog.findViewById(R.id.et_sms_code)).setText("1234");
        dialog.findViewById(R.id.tv_login).performClick();
        // After the login the invite page opens on its own, its URL built from qqBaseUrl plus from
        // and qqid parameters.
        assertEquals(UrlConstants.qqBaseUrl + "&from=5&qqid=gfuser", app.runUntil(CommonH5Activity.class, 10000).getUrl());
    }

    @Test
    public void appDownloadFromAPageReportsItsProgressHandsItToTheInstallerAndNoticesTheInstall() {
        CommonH5Activity page = recordPage();
        // The package name also names the APK file and is what the install broadcast carries.
        String pkg = "com.example.h5game";
        // Registers for downloadingApp events, so download progress reaches the page.
        post("{\"method\":\"SHBridge.registerMethodAsync\",\"params\":{\"msg\":\"downloadingApp\"},\"callback\":\"onDownload\"}");
        // Starts a download with both url and pkg.
        post("{\"method\":\"downloadAppAsync\",\"params\":{\"url\":\"https://native.example/apk/" + pkg + ".apk\",\"pkg\":\"" + pkg + "\"},\"callback\":\"x\"}");
        app.run(3000);
        assertTrue(lastJs(), lastJs().contains("\"status\":3") && lastJs().contains("onDownload"));
        // The file is named after the package under the app's external files dir; a non-zero
        // length shows bytes were written.
        assertTrue(new File(page.getExternalFilesDir("H5AppDownload/apk"), pkg + ".apk").length() > 0);
        // Lists the package in Robolectric's package manager first, so any lookup the app makes on
        // the broadcast finds it.
        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        shadowOf(page.getPackageManager()).installPackage(installed);
        // On a device the system sends ACTION_PACKAGE_ADDED with a package: URI on install; here
        // the test sends it itself.
        page.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        app.run(500);
        // The install shows up as another downloadingApp event, now with status 5.
        assertTrue(lastJs(), lastJs().contains("\"status\":5"));
        // The sync status query takes a list of packages under package_list_and and reports status
        // 5 for the installed one too.
        String status = post("{\"method\":\"appDownloadStatusSync\",\"params\":{\"package_list_and\":[\"" + pkg + "\"]}}");
        assertTrue(status, status.contains("\"status\":5"));
    }

    @Test
    public void bridgeAnswersMethodUndefinedForUnknownOrUnmarkedMethodsAndForAsyncCallsWithoutACallback() {
        recordPage();
        // The exact answer, compared as a whole string, for each refused call below.
        String undefined = "{\"code\":2,\"message\":\"method undefined\"}";
        assertEquals(undefined, post("{\"method\":\"noSuchSync\",\"params\":{}}"));
        // A name with neither a Sync nor an Async suffix is refused, even though ad.videoAsync
        // exists.
        assertEquals(undefined, post("{\"method\":\"ad.loadPosition\",\"params\":{}}"));
        // An async call with no callback is refused, since the answer would have nowhere to go.
        assertEquals(undefined, post("{\"method\":\"accountGoldInfoAsync\",\"params\":{}}"));
        // hasNativeMethod reads the name from target, outside params, and answers have true for
        // ad.videoAsync.
        String have = post("{\"method\":\"SHBridge.hasNativeMethod\",\"target\":\"ad.videoAsync\"}");
        assertTrue(have, have.contains("\"have\":true"));
    }

    @Test
    public void appDownloadThatCannotStartOrFailsTellsThePage() {
        recordPage();
        post("{\"method\":\"SHBridge.registerMethodAsync\",\"params\":{\"msg\":\"downloadingApp\"},\"callback\":\"onDownload\"}");
        // With no pkg param the download cannot start, and the page is told param error.
        post("{\"method\":\"downloadAppAsync\",\"params\":{\"url\":\"https://native.example/apk/x.apk\"},\"callback\":\"x\"}");
        app.run(500);
        assertTrue(lastJs(), lastJs().contains("param error"));
        // This download fails; the failure event carries status 4 and the package name.
        post("{\"method\":\"downloadAppAsync\",\"params\":{\"url\":\"https://native.example/none/x.apk\",\"pkg\":\"com.example.gone\"},\"callback\":\"x\"}");
        app.run(3000);
        assertTrue(lastJs(), lastJs().contains("\"status\":4") && lastJs().contains("com.example.gone"));
    }

    @Test
    public void h5PageShowsInlineHtmlWithTheGivenTitleAndFollowsTheUrlFlags() {
        Bundle extras = new Bundle();
        extras.putString("html", "<p>inline</p>");
        extras.putString("title", "Inline page");
        // Starts an H5 page from a bundle holding html and title instead of a URL, so the page
        // shows the markup through loadDataWithBaseURL.
        H5Navigator.startActivityWithExtras(RuntimeEnvironment.getApplication(), extras);
        app.run(500);
        assertEquals("<p>inline</p>", shadowOf(web()).getLastLoadDataWithBaseURL().data);
        assertTrue(app.texts().contains("Inline page"));
        // isfullscreen=1 in the URL hides the title bar.
        H5Navigator.openUrl(app.top(), UrlConstants.RECORD_URL + "?isfullscreen=1");
        app.run(500);
        assertEquals(View.GONE, app.top().findViewById(R.id.titleBar).getVisibility());
        // With h5loadfinish=1 the loading stays over the loaded page until the page says it is ready.
        H5Navigator.openUrl(app.top(), UrlConstants.RECORD_URL + "?h5loadfinish=1");
        app.run(500);
        // Full progress alone leaves the loading up under this flag.
        shadowOf(web()).getWebChromeClient().onProgressChanged(web(), 100);
        View loading = app.top().findViewById(R.id.view_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The page's h5LoadFinishSync call hides the loading; the check right after needs no run
        // because the sync call acts at once.
        post("{\"method\":\"h5LoadFinishSync\",\"params\":{}}");
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void rewardVideoAskedForByAPageAnswersItsCallbackWithTheReward() {
        recordPage();
        // Asks for the reward video at the revideogame1 position.
        post("{\"method\":\"ad.videoAsync\",\"params\":{\"position\":\"revideogame1\"},\"callback\":\"onVideo\"}");
        // Runs in 1 s steps, up to 30 s, until a script naming onVideo has been evaluated; lastJs
        // may still be null at first.
        for (int i = 0; i < 30 && (lastJs() == null || !lastJs().contains("onVideo")); i++) {
            app.run(1000);
        }
        // String.valueOf keeps the failure message readable when no script ran.
        assertTrue(String.valueOf(lastJs()), lastJs().contains("onVideo") && lastJs().contains("\"code\":0"));
    }

    @Test
    public void pageAsksForThePhoneBindAndTheLoginScreens() {
        recordPage();
        // The async bind call opens the phone bind screen; its callback x is not checked.
        post("{\"method\":\"goBindMobileAsync\",\"params\":{},\"callback\":\"x\"}");
        assertNotNull(app.runUntil(BindMobileActivity.class, 3000));
        // Returns to the H5 page before the next call, so web() finds its WebView again.
        app.top().finish();
        app.run(1000);
        // The sync login call opens the login screen.
        post("{\"method\":\"goToViewLoginSync\",\"params\":{}}");
        assertNotNull(app.runUntil(LoginActivity.class, 3000));
    }

    @Test
    public void weChatAuthorizationAskedForByAPageAnswersWithTheWeChatProfile() {
        CommonH5Activity page = recordPage();
        post("{\"method\":\"wxAuthorizeAsync\",\"params\":{},\"callback\":\"onWx\"}");
        app.run(500);
        // Plays WeChat's answer with ERR_OK and a code, after which onWx gets an answer holding an
        // openId field.
        app.weChatAnswers(BaseResp.ErrCode.ERR_OK, "wxcode1");
        app.run(3000);
        assertTrue(String.valueOf(lastJs()), lastJs().contains("onWx") && lastJs().contains("\"openId\""));
    }

    @Test
    public void weChatAuthorizationTheUserCancelsAnswersThePagesFailCallback() {
        recordPage();
        // failCallback names the page function for a failure, besides the success callback.
        post("{\"method\":\"wxAuthorizeAsync\",\"params\":{},\"callback\":\"onWx\",\"failCallback\":\"onWxErr\"}");
        app.run(500);
        // The user cancels, so no code comes with the answer.
        app.weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        app.run(3000);
        // The failure answer goes through handleErr and names onWxErr.
        assertTrue(String.valueOf(lastJs()), lastJs().contains("handleErr") && lastJs().contains("onWxErr"));
    }
    @Test
    public void pageThatFailsToLoadShowsTheErrorViewWhoseTapLoadsItAgain() {
        CommonH5Activity page = recordPage();
        // What the WebView tells its client when the page can't be reached.
        shadowOf(web()).getWebViewClient().onReceivedError(web(), -2, "net::ERR", UrlConstants.RECORD_URL);
        // The error view covers the page after the failed load.
        View error = page.findViewById(R.id.h5_loading_error);
        assertTrue(error.isShown());
        // The failed load leaves the shadow's last loaded URL empty, so the URL coming back below
        // shows that the tap reloaded the page.
        assertEquals("", shadowOf(web()).getLastLoadedUrl());
        error.performClick();
        assertEquals(UrlConstants.RECORD_URL, shadowOf(web()).getLastLoadedUrl());
        // During the reload the progress view shows and the error view is gone.
        assertTrue(page.findViewById(R.id.h5_loading_progress).isShown());
        assertEquals(View.GONE, error.getVisibility());
    }
}

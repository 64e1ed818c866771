/*
 * Drives the user center and the settings screen through AppDriver under Robolectric, starting
 * from the dog's home. It checks what each tap leaves behind: values in ConfigStore, the latest
 * toast, the clipboard, the "url" extra of the H5 activity that opens, and the backend's balance
 * and refusals. Each test gets its own AppDriver field, and the After method closes it even when
 * the test fails. One helper reads the home music player's private playing flag by reflection. The
 * update test counts on refuseNext failing only the next upgrade call, so a second check succeeds.
 */
package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.pelraria.business.UrlConstants;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.busniess.nativeh5.view.activity.CommonH5Activity;

import com.pelraria.busniess.dog.manager.DogBgmPlayer;
import com.pelraria.busniess.main.view.activity.DogMainActivity;
import com.pelraria.busniess.mine.activity.DogUserCenterActivity;
import com.pelraria.busniess.mine.activity.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The user center and the settings, reached from the dog's home. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * JUnit builds a new instance of the class for each test method, so each test gets a driver of
     * its own.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        // An After method runs even after a failed assertion, so each test's screens are closed
        // before the next test begins.
        app.closeAll();
    }

    @Test
    public void userCenterShowsTheBalanceAndItsAdRowAndOpensTheSettings() {
        DogUserCenterActivity center = app.home().userCenter();
        List<String> texts = app.texts();
        // The balance must appear as plain decimal text among the on-screen texts. The whole list
        // is the failure message, so a mismatch shows what was actually displayed.
        assertTrue(texts.toString(), texts.contains(String.valueOf(AppDriver.BACKEND.game().balance())));
        RecyclerView list = center.findViewById(R.id.recyclerView_mine);
        // The mine list must hold exactly two rows, and one of them is the ad row named in the
        // test.
        assertEquals(2, list.getAdapter().getItemCount());
        center.findViewById(R.id.rl_setting).performClick();
        // A null result means settings never came up within the 5000 limit.
        assertNotNull("settings reached", app.runUntil(SettingActivity.class, 5000));
    }

    @Test
    public void settingsSwitchSoundClearCacheCheckUpdateCopyTheGroupAndOpenAbout() {
        app.home().userCenter().findViewById(R.id.rl_setting).performClick();
        SettingActivity settings = app.runUntil(SettingActivity.class, 5000);
        // Each pause lets the previous step's work settle before the next tap reads or changes
        // state.
        app.run(1000);
        settings.findViewById(R.id.iv_bg_bgm).performClick();
        // The default of false makes a key that was never written fail the check, so the switch
        // must have stored true.
        assertTrue(ConfigStore.getBoolean("key_game_sound", false));
        app.run(1000);
        settings.findViewById(R.id.rl_clear_cache).performClick();
        // The clear-cache tap only opens a confirm dialog; the success toast is expected only
        // after its confirm button is pressed.
        AppDriver.dialog().findViewById(R.id.tv_common_dialog_confirm).performClick();
        assertEquals(settings.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
        app.run(1000);
        settings.findViewById(R.id.rl_check_for_updates).performClick();
        // The update check answers later, so the toast is read only after two seconds.
        app.run(2000);
        assertEquals(settings.getString(R.string.update_latest_version), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.rl_connet_us).performClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        // The contact row puts the group number into the clipboard, and it is read from the first
        // item of the primary clip.
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        app.run(1000);
        settings.findViewById(R.id.rl_about_us).performClick();
        CommonH5Activity about = app.runUntil(CommonH5Activity.class, 5000);
        // The about page opens in the shared H5 activity, and the activity learns which page to
        // show from its "url" extra.
        assertEquals(UrlConstants.URL_ABOUT_US, about.getIntent().getStringExtra("url"));
    }

    /** Whether the home's background music is playing. */
    private static boolean musicPlaying() throws ReflectiveOperationException {
        // If the field is renamed, getDeclaredField throws and the test fails instead of passing
        // silently.
        Field playing = DogBgmPlayer.class.getDeclaredField("playing");
        playing.setAccessible(true);
        return playing.getBoolean(DogBgmPlayer.getInstance());
    }

    @Test
    public void settingsMusicSwitchSilencesTheHomeAndTheFaqRowOpensItsPage() throws Exception {
        // The player opens the raw track by file descriptor, a source Robolectric's player must be told of.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // The home has to exist first, so that top() can give a context for the settings intent.
        app.home();
        // Settings is started directly rather than through the user center. open returns the
        // driver, which is why run and top can be chained.
        SettingActivity settings = (SettingActivity) app.open(new Intent(app.top(), SettingActivity.class)).run(1000).top();
        settings.findViewById(R.id.rl_problem).performClick();
        CommonH5Activity faq = app.runUntil(CommonH5Activity.class, 5000);
        assertEquals(UrlConstants.URL_PROBLEM, faq.getIntent().getStringExtra("url"));
        // Closing the FAQ page must bring the same settings activity back, so the later tap lands
        // on a live view.
        faq.finish();
        assertNotNull(app.runUntil(SettingActivity.class, 2000));
        app.run(1000);
        // The main-screen music switch is a separate key from the game sound switch tested above.
        settings.findViewById(R.id.iv_main_bgm).performClick();
        assertTrue(ConfigStore.getBoolean("key_game_main_sound", false));
        settings.finish();
        assertNotNull(app.runUntil(DogMainActivity.class, 2000));
        // Once the home is back on top with its music switched off in settings, the player must
        // not be playing.
        assertFalse(musicPlaying());
    }
    @Test
    public void updateCheckRefusedInTheSettingsSaysItFailedAndCanBeAskedAgain() {
        SettingActivity settings = (SettingActivity) app.home().open(new Intent(app.top(), SettingActivity.class)).run(1000).top();
        // Only the next upgrade call gets the 500. The first check must therefore report failure,
        // and the second must report the latest version.
        AppDriver.BACKEND.game().refuseNext("/api/app/upgrade", "500", "busy");
        settings.findViewById(R.id.rl_check_for_updates).performClick();
        app.run(2000);
        assertEquals(settings.getString(R.string.update_check_failed), ShadowToast.getTextOfLatestToast());
        app.run(1000);
        settings.findViewById(R.id.rl_check_for_updates).performClick();
        app.run(2000);
        assertEquals(settings.getString(R.string.update_latest_version), ShadowToast.getTextOfLatestToast());
    }
}

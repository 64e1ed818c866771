/*
 * Drives the home's tools through AppDriver against AppDriver.BACKEND, which is reset before each
 * test. The tools covered are feeding, the chest and its rewards, the step sensor's count, the
 * first-login story, the home's sounds and the header's entries. Each test creates its own driver,
 * some only after setting up the backend or clearing singletons, so the app builds them fresh on
 * launch. Gestures are raw MotionEvents aimed from view bounds and screen size. Device behaviour
 * such as a window turning visible is brought about by reflection.
 */
package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelraria.business.UrlConstants;
import com.pelraria.busniess.dog.dialog.GuideDialog;
import com.pelraria.busniess.dog.dialog.UseCoinDialog;
import com.pelraria.busniess.dog.manager.DogBgmPlayer;
import com.pelraria.busniess.dog.manager.StepCounter;
import com.pelraria.busniess.dog.view.DogProgress;
import com.pelraria.busniess.dog.view.FeedingDogView;
import com.pelraria.busniess.dog.view.StoryGuideView;
import com.pelraria.busniess.main.popup.SoundPlayer;
import com.pelraria.busniess.main.view.activity.DogMainActivity;
import com.pelraria.busniess.mine.activity.DogUserCenterActivity;
import com.pelraria.busniess.mine.activity.SettingActivity;
import com.pelraria.busniess.sensor.step.StepSensorManager;
import com.pelraria.lib.common.utils.ScreenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import standin.GameRoutes;

/** The dog home's tools: feeding, the treasure chest, steps, the guides, sounds and the header's entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeToolsJobsTest {

    /**
     * Stays null until a test builds it, which lets a test set up the backend or singletons before
     * the app starts.
     */
    private AppDriver app;

    @Before
    public void freshServer() {
        AppDriver.BACKEND.reset();
    }

    @After
    public void close() {
        // A test that failed before building the driver leaves it null.
        if (app != null) {
            app.closeAll();
        }
    }

    @Test
    public void draggingTheFoodOntoTheDogFeedsItAndStartsTheCountdown() {
        // home() returns the driver, so creation and the trip home happen in one step.
        app = new AppDriver().home();
        FeedingDogView feeding = AppDriver.find(app.top().getWindow().getDecorView(), FeedingDogView.class);
        dragFoodToDog(feeding);
        app.run(3000);
        // One feed takes FOOD_PER_FEED from HOME_FOOD on the backend.
        int left = GameRoutes.HOME_FOOD - GameRoutes.FOOD_PER_FEED;
        assertEquals(left, AppDriver.BACKEND.game().remnantFood());
        DogProgress ring = feeding.findViewById(R.id.pb_feed);
        // The ring shows what is left over FOOD_TOTAL; for example, 80 left of 200 gives 0.4.
        assertEquals((float) left / GameRoutes.FOOD_TOTAL, ring.getProgress(), 0.001f);
        String countdown = ((TextView) feeding.findViewById(R.id.tv_feed_time)).getText().toString();
        // The countdown reads minutes and seconds from 20:00 to 30:59.
        assertTrue(countdown, countdown.matches("(2[0-9]|30):[0-5][0-9]"));
    }

    @Test
    public void aFullDogRefusesTheNextFeed() {
        app = new AppDriver().home();
        FeedingDogView feeding = AppDriver.find(app.top().getWindow().getDecorView(), FeedingDogView.class);
        dragFoodToDog(feeding);
        app.run(3000);
        // The count of backend requests to /api/dog/chest after the first feed.
        int feeds = AppDriver.BACKEND.game().requests("/api/dog/chest");
        dragFoodToDog(feeding);
        app.run(3000);
        assertEquals("不要着急，我还饱着呢", ShadowToast.getTextOfLatestToast());
        // The count is unchanged, so the app refused the second feed on its own.
        assertEquals("refused by the app, not asked of the server", feeds, AppDriver.BACKEND.game().requests("/api/dog/chest"));
        // The food is still what the first feed left.
        assertEquals(GameRoutes.HOME_FOOD - GameRoutes.FOOD_PER_FEED, AppDriver.BACKEND.game().remnantFood());
    }

    @Test
    public void withTooLittleFoodLeftTheDialogSendsTheUserToTheTasks() {
        // Leaves half a feed's food before launch, so the home loads with too little to feed.
        AppDriver.BACKEND.game().setRemnantFood(GameRoutes.FOOD_PER_FEED / 2);
        app = new AppDriver().home();
        dragFoodToDog(AppDriver.find(app.top().getWindow().getDecorView(), FeedingDogView.class));
        app.run(1000);
        // Too little food opens UseCoinDialog instead of sending a feed.
        assertTrue(String.valueOf(AppDriver.dialog()), AppDriver.dialog() instanceof UseCoinDialog);
        AppDriver.dialog().findViewById(R.id.tv_sure).performClick();
        app.run(1000);
        // No food was spent.
        assertEquals(GameRoutes.FOOD_PER_FEED / 2, AppDriver.BACKEND.game().remnantFood());
        // The top screen was started with the task page's URL in its url extra.
        assertEquals(UrlConstants.TASK_URL, app.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void theChestFliesInAtTheConfiguredIntervalAndItsFoodDoublesAfterTheVideo() {
        app = new AppDriver().home();
        // Without a visible window the chest's image never loads, so the chest never shows.
        showWindow(app.top());
        View chest = app.top().findViewById(R.id.im_treasure_anim);
        // Waits in 1 s steps, up to the configured interval plus 10 s, for the chest to show.
        for (int i = 0; i < GameRoutes.CHEST_INTERVAL + 10 && !chest.isShown(); i++) {
            app.run(1000);
        }
        assertTrue(chest.isShown());
        chest.performClick();
        app.run(2000);
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("获得狗粮", "+" + GameRoutes.CHEST_FOOD)));
        AppDriver.dialog().findViewById(R.id.tv_sure).performClick();
        // Doubling pays the chest food twice in total; for example, HOME_FOOD 100 with CHEST_FOOD
        // 10 gives 120.
        int doubled = GameRoutes.HOME_FOOD + 2 * GameRoutes.CHEST_FOOD;
        // Polls for up to 60 s until the doubled food has been paid.
        for (int i = 0; i < 60 && AppDriver.BACKEND.game().remnantFood() != doubled; i++) {
            app.run(1000);
        }
        assertEquals(doubled, AppDriver.BACKEND.game().remnantFood());
    }

    @Test
    public void theThirdChestIsALuckyBoxWhoseRollIsPaidThroughBonusStep() {
        app = new AppDriver().home();
        showWindow(app.top());
        View chest = app.top().findViewById(R.id.im_treasure_anim);
        // Flies the chest in three times; the first two dialogs are closed without taking the
        // double.
        for (int flight = 0; flight < 3; flight++) {
            for (int i = 0; i < GameRoutes.CHEST_INTERVAL + 10 && !chest.isShown(); i++) {
                app.run(1000);
            }
            chest.performClick();
            app.run(2000);
            // The third flight's dialog is the lucky box, left open for txt_get.
            if (flight < 2) {
                AppDriver.dialog().findViewById(R.id.im_close).performClick();
            }
        }
        int coins = AppDriver.BACKEND.game().balance();
        int steps = AppDriver.BACKEND.game().steps();
        AppDriver.dialog().findViewById(R.id.txt_get).performClick();
        app.run(2000);
        int paidCoins = AppDriver.BACKEND.game().balance() - coins;
        int paidSteps = AppDriver.BACKEND.game().steps() - steps;
        // The roll pays either LUCKY_BOX_STEPS steps alone or one of the two coin amounts alone.
        assertTrue(paidCoins + " " + paidSteps, paidSteps == GameRoutes.LUCKY_BOX_STEPS && paidCoins == 0
                || paidSteps == 0 && (paidCoins == GameRoutes.LUCKY_BOX_COINS || paidCoins == GameRoutes.LUCKY_BOX_BIG_COINS));
        String tips = ((TextView) AppDriver.dialog().findViewById(R.id.txt_coin_tips)).getText().toString();
        // The tip names the paid amount with the matching unit.
        assertEquals(paidSteps > 0 ? "恭喜获得" + paidSteps + "步数" : "恭喜获得" + paidCoins + "金币", tips);
        // The new balance shows somewhere on screen.
        assertTrue(app.texts().toString(), app.texts().contains(String.valueOf(AppDriver.BACKEND.game().balance())));
    }

    @Test
    public void theStepSensorsCountIsUploadedAndShown() throws Exception {
        // Clears the sensor manager's and StepCounter's singletons, so both are rebuilt after the
        // step sensor is added.
        AppDriver.forget(StepSensorManager.class);
        Field counter = StepCounter.class.getDeclaredField("sInstance");
        counter.setAccessible(true);
        counter.set(null, null);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds a step counter sensor for the app to find.
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        app = new AppDriver().home();
        // The sensor reports the count since boot, 1000 and then 1025 across a relaunch, and the
        // test expects only the 25 between them on top of HOME_STEPS.
        walk(sensors, 1000);
        reopen();
        walk(sensors, 1025);
        reopen();
        assertEquals(GameRoutes.HOME_STEPS + 25, AppDriver.BACKEND.game().steps());
        assertEquals(String.valueOf(GameRoutes.HOME_STEPS + 25), ((TextView) app.top().findViewById(R.id.tv_steps)).getText().toString());
    }

    private static void walk(SensorManager sensors, int stepsSinceBoot) {
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // Sends one event, whose first value is the count since boot, to the listeners registered
        // on the sensor manager.
        Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {stepsSinceBoot}).build());
    }

    private void reopen() {
        // Relaunches and waits for the home, then runs 3 s for the upload and the reload.
        app.relaunch().runUntil(DogMainActivity.class, 10000);
        app.run(3000);
    }

    @Test
    public void theFirstLoginStoryOpensTheNewUserBonusAndTheFirstFeedingEndsInTheSpotlightGuide() {
        // Launches from scratch instead of going straight home, to pass through the first login.
        app = new AppDriver().launch().run(3000);
        // Agrees to at most five dialogs in a row that have tv_agree, stopping at the first one
        // without it.
        for (int i = 0; i < 5 && AppDriver.dialog() != null && AppDriver.dialog().findViewById(R.id.tv_agree) != null; i++) {
            AppDriver.dialog().findViewById(R.id.tv_agree).performClick();
            app.run(1000);
        }
        // Logs in as a visitor.
        app.top().findViewById(R.id.ll_visitor).performClick();
        app.runUntil(DogMainActivity.class, 10000);
        assertNotNull(AppDriver.find(app.top().getWindow().getDecorView(), StoryGuideView.class));
        // finishStory plays the story to its end, after which the new-user bonus is claimed on the
        // backend.
        app.finishStory();
        assertTrue(AppDriver.BACKEND.game().newUserBonusClaimed());
        assertEquals(GameRoutes.HOME_COINS + GameRoutes.NEW_USER_BONUS_COINS, AppDriver.BACKEND.game().balance());
        app.run(2000);
        app.top().findViewById(R.id.wv_guide_go).performClick();
        app.run(1000);
        assertEquals(UrlConstants.GUIDE_GO_URL, app.top().getIntent().getStringExtra("url"));
        app.top().finish();
        app.run(2000);
        // The first feeding ends in GuideDialog.
        dragFoodToDog(AppDriver.find(app.top().getWindow().getDecorView(), FeedingDogView.class));
        app.run(3000);
        assertTrue(String.valueOf(AppDriver.dialog()), AppDriver.dialog() instanceof GuideDialog);
    }

    @Test
    public void theHomesMusicAndClickSoundsPlayUntilTheSettingsSwitchThemOff() throws Exception {
        // Clears both sound singletons, so they are rebuilt for this launch.
        AppDriver.forget(DogBgmPlayer.class);
        Field sounds = SoundPlayer.class.getDeclaredField("sInstance");
        sounds.setAccessible(true);
        sounds.set(null, null);
        app = new AppDriver().home();
        // The login screen, closed on the way home, leaves the home's music playing.
        MediaPlayer music = (MediaPlayer) field(DogBgmPlayer.getInstance(), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, Shadows.shadowOf(music).getState());
        assertTrue(music.isLooping());
        app.top().findViewById(R.id.fl_user_info).performClick();
        SoundPool pool = (SoundPool) field(SoundPlayer.getInstance(), "soundPool");
        // Marks the click sound as loaded in Robolectric's SoundPool before checking that it was
        // played.
        Shadows.shadowOf(pool).notifyResourceLoaded(R.raw.dog_bgm_click_common, true);
        assertTrue(Shadows.shadowOf(pool).wasResourcePlayed(R.raw.dog_bgm_click_common));
        app.runUntil(DogUserCenterActivity.class, 5000);
        app.run(1000);
        app.top().findViewById(R.id.rl_setting).performClick();
        SettingActivity settings = app.runUntil(SettingActivity.class, 5000);
        app.run(1000);
        // Taps both sound switches in the settings.
        settings.findViewById(R.id.iv_main_bgm).performClick();
        app.run(1000);
        settings.findViewById(R.id.iv_bg_bgm).performClick();
        // Clears the played record, so only clicks after the relaunch count.
        Shadows.shadowOf(pool).clearPlayed();
        app.relaunch().runUntil(DogMainActivity.class, 10000);
        app.run(3000);
        app.top().findViewById(R.id.fl_user_info).performClick();
        // After the relaunch the same MediaPlayer is in END, and no click sound played.
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(music).getState());
        assertTrue(field(DogBgmPlayer.getInstance(), "mediaPlayer") == music);
        assertTrue(!Shadows.shadowOf(pool).wasResourcePlayed(R.raw.dog_bgm_click_common));
    }

    @Test
    public void theHeadersEntriesOpenTheDogWorkPageAndTheUserCenter() {
        app = new AppDriver().home();
        app.top().findViewById(R.id.img_dog_work).performClick();
        app.run(1000);
        // Checks the url extra of the screen on top.
        assertEquals(UrlConstants.DOG_WORK_URL, app.top().getIntent().getStringExtra("url"));
        app.top().finish();
        app.run(1000);
        app.top().findViewById(R.id.fl_user_info).performClick();
        assertNotNull(app.runUntil(DogUserCenterActivity.class, 5000));
    }

    /**
     * Reads a private field declared on the owner's own class; getDeclaredField does not search
     * superclasses.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The window manager shows the screen's window, as a device does once the activity resumes;
     * Robolectric leaves it gone, so no image view (Fresco) ever starts loading.
     */
    private static void showWindow(android.app.Activity activity) {
        try {
            // dispatchAppVisibility is hidden, so reflection calls it on the decor view's
            // ViewRootImpl.
            java.lang.reflect.Method show = android.view.ViewRootImpl.class.getDeclaredMethod("dispatchAppVisibility", boolean.class);
            show.setAccessible(true);
            show.invoke(activity.getWindow().getDecorView().getViewRootImpl(), true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Runs the main looper's pending work, including what the visibility change posted.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Drags the food from its place onto the dog at the bottom centre of the screen. */
    private static void dragFoodToDog(FeedingDogView feeding) {
        Rect food = new Rect();
        feeding.findViewById(R.id.fg_feeding).getGlobalVisibleRect(food);
        // The dog's centre is at half the screen width and at the screen height less the dog's
        // bottom margin and half its size; for example, height 1920, margin 200 and size 400 give
        // y 1520.
        int dogX = ScreenUtils.getScreenWidth(feeding.getContext()) / 2;
        int dogY = ScreenUtils.getScreenHeight(feeding.getContext())
                - feeding.getResources().getDimensionPixelSize(R.dimen.dog_margin_bottom)
                - feeding.getResources().getDimensionPixelSize(R.dimen.dog_size) / 2;
        // Down on the food, one move onto the dog and up there, 10 ms apart.
        feeding.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, food.centerX(), food.centerY(), 0));
        feeding.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, dogX, dogY, 0));
        feeding.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, dogX, dogY, 0));
    }
}

package com.xyz.rundog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.shadow.exposure.SplashExposureGate;
import android.support.shadow.manager.AdManagerRegistry;
import android.support.shadow.manager.ClickLimiter;
import android.support.shadow.rewardvideo.request.LoaderRegistry;
import android.support.shadow.strategy.StrategyCenter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.account.storage.AccountStorage;
import com.pelraria.business.app.base.ActivityLifecycleManager;
import com.pelraria.business.app.stack.ActivityStackManager;
import com.pelraria.business.update.manager.UpdateManager;
import com.pelraria.busniess.dog.manager.DogHomeManager;
import com.pelraria.business.utils.wechat.WeChatHelper;
import com.pelraria.busniess.login.flow.BindMobileChecker;
import com.pelraria.busniess.login.flow.WechatLoginManager;
import com.pelraria.busniess.login.flow.OneKeyLoginManager;
import com.pelraria.busniess.main.popup.HomeDialogManager;
import com.pelraria.busniess.mine.activity.DogUserCenterActivity;
import com.pelraria.business.utils.PopupState;
import com.pelraria.busniess.dog.view.StoryGuideView;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.busniess.welcome.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Backend;
import standin.GameServer;

/**
 * Runs the app under Robolectric the way Android does: starts the back-end stand-in (once per
 * JVM, on the port of the rundog.server setting), launches the launcher activity, and while the
 * clock runs, starts each activity the app starts and drops each one it finishes.
 */
public class AppDriver {

    private static GameServer server;
    public static final Backend BACKEND = new Backend();

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public AppDriver() {
        startServer();
        // A device has one clock: Robolectric's, which the android.* classes read (the ad layer
        // among them), starts near 1970 while the app's own code reads the machine's.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        freshInstall();
        // The clock starts again with each test, while the tap guard keeps the last test's tap time.
        try {
            Field lastClick = com.pelraria.lib.common.utils.ClickUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        registerSounds();
        // Any other source (a video ad from the stand-in) plays for 15 s of the clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        // Frames run only as the clock is moved on: the app's endless animations would otherwise
        // keep an idle looper from ever coming back.
        ShadowChoreographer.setPaused(true);
        trackStops();
        // The shared storage is mounted, as a phone's is (Robolectric's starts removed).
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    private static synchronized void startServer() {
        if (server == null) {
            try {
                server = GameServer.start(URI.create(System.getProperty("rundog.server")).getPort(), BACKEND);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Robolectric's media player plays only sources it has been told about: the app's raw sounds. */
    private static void registerSounds() {
        for (Field field : R.raw.class.getFields()) {
            try {
                String uri = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + field.getInt(null);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(600_000, 0));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A fresh install for the next test in the same JVM: Robolectric gives each test new
     * preferences and clock, but the app's account singletons would keep the last test's account,
     * the click guard the last test's click time, the screen list and
     * the home's listeners the last test's screens, the update manager its receiver,
     * the one-key login its readiness; the ad layer its reward-video loaders, slot plans, slot
     * managers, splash rule and the click limiter's count, and the app-wide lifecycle callbacks
     * the last tests' applications registered.
     */
    public static void freshInstall() {
        try {
            for (Class<?> type : new Class<?>[] {AccountManager.class, AccountStorage.class, ClickUtils.class,
                    ActivityStackManager.class, DogHomeManager.class, UpdateManager.class,
                    OneKeyLoginManager.class, BindMobileChecker.class, HomeDialogManager.class, PopupState.class,
                    LoaderRegistry.class, StrategyCenter.class, AdManagerRegistry.class, SplashExposureGate.class}) {
                for (Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.get(null) instanceof Collection) {
                        ((Collection<?>) field.get(null)).clear();
                    } else if (field.get(null) instanceof Map) {
                        ((Map<?, ?>) field.get(null)).clear();
                    } else if (!Modifier.isFinal(field.getModifiers())) {
                        field.set(null, field.getType() == long.class ? (Object) 0L : field.getType() == boolean.class ? (Object) false : null);
                    }
                }
            }
            Constructor<ClickLimiter> limiter = ClickLimiter.class.getDeclaredConstructor();
            limiter.setAccessible(true);
            Field instance = Class.forName(ClickLimiter.class.getName() + "$InstanceHolder").getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, limiter.newInstance());
            // Each application registers its callbacks (the same objects) once; the JVM keeps the last tests'.
            Field hooks = ActivityLifecycleManager.class.getDeclaredField("callbacks");
            hooks.setAccessible(true);
            Set<Object> once = Collections.newSetFromMap(new IdentityHashMap<>());
            ((List<?>) hooks.get(null)).removeIf(callback -> !once.add(callback));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Forgets the singletons' static "instance" field, as a new process of the app starts without
     * them: the JVM holds the app's static state from one test to the next.
     */
    public static void forget(Class<?>... singletons) {
        for (Class<?> type : singletons) {
            try {
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the app from its launcher intent. */
    public AppDriver launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        stack.add(Robolectric.buildActivity(WelcomeActivity.class, launch).setup());
        return this;
    }

    /** Closes every screen, as when the user leaves the app, and starts it again from the launcher. */
    public AppDriver relaunch() {
        closeAll();
        return launch();
    }

    /** Closes every screen; a test ends with it, so the app's singletons don't keep its screens. */
    public void closeAll() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
            bringDown(controller, true);
            controller.destroy();
        }
    }

    /** From the launcher to the dog's home: agreement, visitor login, story, relaunch. */
    public AppDriver home() {
        launch().run(3000);
        agree();
        if (top().findViewById(R.id.ll_visitor) != null) {
            top().findViewById(R.id.ll_visitor).performClick();
        }
        runUntil(com.pelraria.busniess.main.view.activity.DogMainActivity.class, 10000);
        finishStory().relaunch();
        runUntil(com.pelraria.busniess.main.view.activity.DogMainActivity.class, 10000);
        run(3000);
        agree();
        return this;
    }

    /** Agrees to the privacy agreement while it shows (taps closer together than the app allows are dropped). */
    private void agree() {
        for (int i = 0; i < 5 && dialog() != null && dialog().findViewById(R.id.tv_agree) != null; i++) {
            dialog().findViewById(R.id.tv_agree).performClick();
            run(1000);
        }
    }

    /** Taps through the first-login story until it is gone. */
    public AppDriver finishStory() {
        for (int i = 0; i < 30 && find(top().getWindow().getDecorView(), StoryGuideView.class) != null; i++) {
            run(2000);
            View last = top().findViewById(R.id.img_story25);
            View go = top().findViewById(R.id.img_go);
            if (last != null && last.isShown()) {
                last.performClick();
            } else if (go != null && go.isShown()) {
                go.performClick();
            }
        }
        return this;
    }

    /** The first shown view of the type on the screen, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (!view.isShown()) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view of the top screen whose text is this one. */
    public AppDriver tap(String text) {
        List<TextView> views = new ArrayList<>();
        collectViews(top().getWindow().getDecorView(), views);
        for (TextView view : views) {
            if (view.isShown() && text.contentEquals(view.getText())) {
                view.performClick();
                return this;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    private static void collectViews(View view, List<TextView> views) {
        if (view instanceof TextView) {
            views.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectViews(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** Opens an activity with the intent the app's own code built. */
    public AppDriver open(Intent intent) {
        start(intent);
        return this;
    }

    /** Lets the app run for the given time of its clock, answering the stand-in's replies as they come. */
    public AppDriver run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            giveSurfaces();
        }
        return this;
    }

    /** Runs until the top activity is of the class, or the time is up; returns that activity or null. */
    public <T extends Activity> T runUntil(Class<T> type, long millis) {
        for (long t = 0; t < millis; t += 200) {
            run(200);
            Activity top = top();
            if (type.isInstance(top)) {
                return type.cast(top);
            }
        }
        return null;
    }

    /** Runs until the condition holds, or the time is up; returns whether it holds (work on other threads takes real time). */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 200) {
            run(200);
        }
        return condition.getAsBoolean();
    }

    /** The window gives each new SurfaceView on the top screen its surface, as a device's does (a video player waits for it). */
    private void giveSurfaces() {
        if (top() == null) {
            return;
        }
        List<android.view.SurfaceView> views = new ArrayList<>();
        collectSurfaces(top().getWindow().getDecorView(), views);
        for (android.view.SurfaceView view : views) {
            if (surfaced.add(view)) {
                org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(view).getFakeSurfaceHolder();
                for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
            }
        }
    }

    private final Set<android.view.SurfaceView> surfaced = Collections.newSetFromMap(new IdentityHashMap<>());

    private static void collectSurfaces(View view, List<android.view.SurfaceView> views) {
        if (view instanceof android.view.SurfaceView && view.isShown()) {
            views.add((android.view.SurfaceView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSurfaces(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    private void follow() {
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && !weChat.take(next)) {
                start(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                // As Android does: the screen below comes back before the finished one stops, so
                // the app never passes through the background on the way.
                bringDown(controller, false);
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
                bringDown(controller, true);
                controller.destroy();
            }
        }
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            // As Android does: the screen on top pauses, finishing or not, before the new one resumes.
            if (previous != null) {
                bringDown(previous, false);
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
            if (previous != null && !previous.get().isFinishing()) {
                previous.stop();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog on top of the screen, if one is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The visible texts of the top screen and of a showing dialog, in layout order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), texts);
        }
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the top screen, with a showing dialog over it, into a PNG file. */
    public void screenshot(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View dialogRoot = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Sends the app to the background (the home key) and, after the given time of its clock, back to the top screen. */
    public AppDriver backgroundAndBack(long millis) {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        run(millis);
        top.restart().resume();
        return this;
    }

    /** Pauses a resumed screen and, when asked, stops a started one: each once, as the app's lifecycle counts them. */
    private void bringDown(ActivityController<? extends Activity> controller, boolean stop) {
        if (controller.get().isResumed()) {
            controller.pause();
        }
        if (stop && !stopped.contains(controller.get())) {
            controller.stop();
        }
    }

    /** The screens stopped now, as the application's lifecycle callbacks tell them. */
    private final Set<Activity> stopped = Collections.newSetFromMap(new IdentityHashMap<>());

    private void trackStops() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
                stopped.remove(activity);
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
                stopped.add(activity);
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
                stopped.remove(activity);
            }
        });
    }

    /**
     * Runs the clock no faster than real time until done holds or the time is up: for waits on
     * replies that come on other threads while a timer of the app's clock runs (an ad load's timeout).
     */
    public AppDriver runPaced(java.util.function.BooleanSupplier done, long millis) {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            run(50);
        }
        return this;
    }

    /** From the home's avatar to the user center, with its lists loaded. */
    public DogUserCenterActivity userCenter() {
        top().findViewById(R.id.fl_user_info).performClick();
        DogUserCenterActivity center = runUntil(DogUserCenterActivity.class, 5000);
        org.junit.Assert.assertNotNull("user center reached", center);
        run(3000);
        return center;
    }

    /** WeChat on the device, stood in on the host (see WeChat); the app's WeChat handles start anew with the app. */
    public final WeChat weChat = installWeChat();

    private static WeChat installWeChat() {
        forget(WeChatHelper.class, WechatLoginManager.class);
        return WeChat.install();
    }

    /**
     * WeChat answers the app's oldest request to it through its own SDK, at the app's
     * WXEntryActivity: an authorisation with this code, or a share.
     */
    public void weChatAnswers(int errCode, String code) {
        follow();
        weChat.answer(errCode, code);
        run(3000);
    }
}

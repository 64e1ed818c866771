/*
 * Drives the dog's home screen through AppDriver against AppDriver.BACKEND, which is reset before
 * each test. The tests check both what the screen shows and what the backend recorded, such as
 * balance, steps and active reports. Taps, pulls and drags are sent as clicks or raw MotionEvents,
 * and app.run advances driven time so requests and animations finish. Some helpers reach private
 * fields and methods by reflection to do what a device does on its own, such as ending the refresh
 * spinner's animation or finding the falling red packets. claimElsewhere sends a request straight
 * to the backend, bypassing the app, as the same account acting on another device.
 */
package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.busniess.dog.bean.BubblePosition;
import com.pelraria.busniess.dog.bean.KeyValueBean;
import com.pelraria.busniess.dog.bean.TaskDogBubbleBean;
import com.pelraria.busniess.dog.dialog.RewardDialog;
import com.pelraria.busniess.dog.hongbao.HongbaoDialog;
import com.pelraria.busniess.dog.hongbao.RedPacket;
import com.pelraria.busniess.dog.view.TaskBubbleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.GameRoutes;
import standin.GameServer;

/** The dog's home: its header, the bubbles, the tap on the dog, the red-packet rain and the poop. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void freshServer() {
        // Reset before every test, so balances, steps and claims from one test don't shift the
        // numbers the next one expects.
        AppDriver.BACKEND.reset();
    }

    @After
    public void close() {
        app.closeAll();
    }

    @Test
    public void headerShowsTheHomeAndAPullReloadsIt() {
        app.home();
        List<String> texts = app.texts();
        // The expected values come from the backend's routes and the account, so the header must
        // show what was loaded, not fixed text.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(GameRoutes.DIALOGUE_TEXT,
                AccountManager.getInstance(app.top()).getNickname(), String.valueOf(AppDriver.BACKEND.game().balance()),
                String.valueOf(GameRoutes.HOME_PLANT_TOTAL), String.valueOf(GameRoutes.HOME_STEPS),
                GameRoutes.HOME_CITY, GameRoutes.HOME_END_CITY)));
        // the red point counts today's sign-in, still open
        assertEquals("1", text(R.id.tv_task_redpoint));
        // the steps picked up on another device come with the pull
        int steps = AppDriver.BACKEND.game().steps();
        // Claims cake 2 on the backend directly, which adds CAKE_STEPS to the account's steps
        // without the app knowing.
        claimElsewhere("/api/dog/cake-reward", "id", "2");
        pullToRefresh();
        app.run(3000);
        // The tip shows the new count with a suffix; for example, 100 steps plus 20 cake steps
        // reads 120 followed by the suffix.
        assertEquals((steps + GameRoutes.CAKE_STEPS) + "步，go", text(R.id.txt_step_receive_tips));
        // The spinner stops once the reload has answered.
        assertTrue(!((SwipeRefreshLayout) app.top().findViewById(R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void withoutHomeDataAFeedLoadsItAndReportsTheDogActiveEveryFiveMinutes() {
        app.home();
        // the pull drops the home until its answer comes; the food dropped meanwhile finds none
        pullToRefresh();
        dropFood();
        // The toast shows the app has no home data at this moment.
        assertEquals("拉取数据中", ShadowToast.getTextOfLatestToast());
        // Runs just past five minutes, when one active report is due.
        app.run(5 * 60_000 + 1000);
        assertEquals(1, AppDriver.BACKEND.game().activeReports());
        // By now the reload has answered, and the tip shows the home's steps.
        assertEquals(GameRoutes.HOME_STEPS + "步，go", text(R.id.txt_step_receive_tips));
    }

    @Test
    public void taskBubblesGiveStepsAPhotoAndVideoStepsAndLuckyBubblesGiveCoinsDoubledByVideo() {
        app.home();
        // Steps before any bubble, for the sum checked later.
        int steps = AppDriver.BACKEND.game().steps();
        bubble("step").performClick();
        app.run(1500);
        // the lucky bubbles may come first and leave no slot to the last task bubbles
        bubble("photo").performClick();
        app.run(1500);
        // The photo bubble shows a RewardDialog, closed before the next bubble is tapped.
        assertTrue(AppDriver.dialog() instanceof RewardDialog);
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("恭喜获得1张相片", "挑战拼图")));
        AppDriver.dialog().findViewById(R.id.iv_close).performClick();
        app.run(1500);
        bubble("task").performClick();
        app.run(1500);
        // The task bubble's steps come after its dialog's action; 15 s of driven time lets that
        // finish.
        AppDriver.dialog().findViewById(R.id.tv_sure).performClick();
        app.run(15000);
        // Steps rose by the step bubble's and the task bubble's rewards only; the photo adds none.
        assertEquals(steps + GameRoutes.STEP_BUBBLE_STEPS + GameRoutes.TASK_BUBBLE_STEPS, AppDriver.BACKEND.game().steps());
        // lucky coin bubbles take the freed slots on the next load
        pullToRefresh();
        app.run(3000);
        int balance = AppDriver.BACKEND.game().balance();
        // bubble(null) takes the first shown slot tagged with a BubblePosition, which marks a
        // lucky coin bubble.
        bubble(null).performClick();
        app.run(3000);
        // The coins paid are read from the backend's balance, since the test does not fix the
        // amount.
        int coins = AppDriver.BACKEND.game().balance() - balance;
        assertTrue(app.texts().toString(), app.texts().contains("+" + coins));
        // Doubling pays the same coins again, so 30 coins become a gain of 60.
        AppDriver.dialog().findViewById(R.id.double_reward).performClick();
        app.run(15000);
        assertEquals(balance + 2 * coins, AppDriver.BACKEND.game().balance());
    }

    @Test
    public void tappingTheBubbleAndTheDogGivesCoinsStepsAndANewBubble() {
        app.home();
        int balance = AppDriver.BACKEND.game().balance();
        // The bubble over the dog pays INTERACTION_COINS, and its tag is cleared once claimed.
        tapShown(R.id.iv_paopao);
        app.run(2000);
        assertEquals(balance + GameRoutes.INTERACTION_COINS, AppDriver.BACKEND.game().balance());
        assertNull(app.top().findViewById(R.id.iv_paopao).getTag());
        int steps = AppDriver.BACKEND.game().steps();
        tapShown(R.id.im_dog);
        app.run(500);
        // four icons fall over the dog
        ViewGroup layer = app.top().findViewById(R.id.click_dog);
        // The layer holds two views of its own plus the four falling icons.
        assertEquals(2 + 4, layer.getChildCount());
        // After the fall the four icons are removed, leaving the two.
        app.run(3500);
        assertEquals(2, layer.getChildCount());
        assertEquals(steps + GameRoutes.RAND_STEPS, AppDriver.BACKEND.game().steps());
        // A new bubble is tagged on the bubble view after the dog tap.
        assertTrue(app.top().findViewById(R.id.iv_paopao).getTag() instanceof TaskDogBubbleBean);
    }

    @Test
    public void redPacketRainPaysTheCaughtPacketsDoubledAfterTheVideo() {
        HongbaoDialog game = playRedPacketRain();
        // The result view shows what the caught packets paid before doubling.
        int gold = Integer.parseInt(((TextView) game.findViewById(R.id.tv_reward_item)).getText().toString());
        assertTrue(gold > 0);
        int balance = AppDriver.BACKEND.game().balance();
        // tv_sure doubles the reward; the balance grows by twice the shown gold.
        game.findViewById(R.id.tv_sure).performClick();
        app.run(15000);
        assertEquals(balance + 2 * gold, AppDriver.BACKEND.game().balance());
    }

    @Test
    public void pickingUpThePoopGivesCoinsOrSteps() {
        app.home();
        int balance = AppDriver.BACKEND.game().balance();
        int steps = AppDriver.BACKEND.game().steps();
        // Each of the three poops is tapped, and its tag is cleared once claimed.
        for (int id : new int[] {R.id.im_shit1, R.id.im_shit2, R.id.im_shit3}) {
            tapShown(id);
            app.run(1500);
            assertNull(app.top().findViewById(id).getTag());
        }
        // Two poops pay CAKE_COINS each and one pays CAKE_STEPS.
        assertEquals(balance + 2 * GameRoutes.CAKE_COINS, AppDriver.BACKEND.game().balance());
        assertEquals(steps + GameRoutes.CAKE_STEPS, AppDriver.BACKEND.game().steps());
    }

    @Test
    public void claimsTakenOnAnotherDeviceAreRefusedWithAToast() {
        app.home();
        // The interaction bubble and cake 1 are claimed on the backend first, so the app's own
        // claims of them are refused.
        claimElsewhere("/api/dog/bubble/reward", "types", "interaction");
        claimElsewhere("/api/dog/cake-reward", "id", "1");
        int balance = AppDriver.BACKEND.game().balance();
        tapShown(R.id.iv_paopao);
        app.run(1500);
        assertEquals("气泡已经飞走了", ShadowToast.getTextOfLatestToast());
        tapShown(R.id.im_shit1);
        app.run(1500);
        // A refused poop claim shows a network toast and keeps its KeyValueBean tag, so the poop
        // stays.
        assertEquals("网络异常!", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top().findViewById(R.id.im_shit1).getTag() instanceof KeyValueBean);
        // Neither refused claim paid anything.
        assertEquals(balance, AppDriver.BACKEND.game().balance());
    }

    @Test
    public void aRefusedRedPacketClaimOffersAReloadThatPaysThePlainAmount() {
        HongbaoDialog game = playRedPacketRain();
        int gold = Integer.parseInt(((TextView) game.findViewById(R.id.tv_reward_item)).getText().toString());
        int balance = AppDriver.BACKEND.game().balance();
        // The backend answers the next multi-bonus request with a 500 refusal and the message
        // busy.
        AppDriver.BACKEND.game().refuseNext("/api/dog/multi-bonus", "500", "busy");
        game.findViewById(R.id.tv_detail).performClick();
        app.run(2000);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // The dialog stays open, and its button turns into the reload offer.
        assertTrue(game.isShowing());
        assertEquals("重新加载", ((TextView) game.findViewById(R.id.tv_sure)).getText().toString());
        assertEquals(balance, AppDriver.BACKEND.game().balance());
        // The reload pays the plain gold once, not doubled, and closes the dialog.
        game.findViewById(R.id.tv_sure).performClick();
        app.run(2000);
        assertTrue(!game.isShowing());
        assertEquals(balance + gold, AppDriver.BACKEND.game().balance());
    }

    // ---- helpers ----

    /** The same account claims something on another device: the stand-in answers it directly. */
    private static void claimElsewhere(String path, String key, String value) {
        // Builds the request by hand and hands it to the backend's handler, so the app never sees
        // this claim.
        GameServer.Request request = new GameServer.Request();
        request.path = path;
        request.params.put(key, value);
        AppDriver.BACKEND.handle(request);
    }

    private String text(int id) {
        // Reads from the top activity, so it follows whichever screen is on top.
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }

    private void tapShown(int id) {
        View view = app.top().findViewById(id);
        // Fails with the view's description when it is hidden, because performClick would fire on
        // a hidden view too.
        assertTrue(view + " shown", view.isShown());
        view.performClick();
    }

    /** The bubble slot that holds a task bubble of the type, or a lucky coin bubble (type null). */
    private TaskBubbleView bubble(String type) {
        // The slots are the children of all_Bubble_view, and their tags tell a task bubble
        // (TaskDogBubbleBean) from a lucky one (BubblePosition).
        ViewGroup slots = app.top().findViewById(R.id.all_Bubble_view);
        for (int i = 0; i < slots.getChildCount(); i++) {
            View slot = slots.getChildAt(i);
            Object tag = slot.getTag();
            // Only shown slots count; for a given type, the bean's getType must equal it, and
            // TextUtils.equals also copes with a null type on the bean.
            if (slot.isShown() && (type == null ? tag instanceof BubblePosition
                    : tag instanceof TaskDogBubbleBean && TextUtils.equals(type, ((TaskDogBubbleBean) tag).getType()))) {
                return (TaskBubbleView) slot;
            }
        }
        // Null when no shown slot matches, so the caller's performClick then throws.
        return null;
    }

    /** Pulls the home down, as a finger does, until it refreshes. */
    private void pullToRefresh() {
        View layout = app.top().findViewById(R.id.refreshLayout);
        // Drags down the layout's middle from y 10 to 400 in twenty moves of 20 px, then lifts
        // there.
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, x, 400, 0));
        // The spinner's animation ends on a drawn frame, which starts the refresh; nothing draws here.
        try {
            // Reflection reaches the layout's private spinner view and View's hidden
            // onAnimationEnd.
            Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            circle.setAccessible(true);
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(circle.get(layout));
        } catch (ReflectiveOperationException e) {
            // A missing field or method fails the test here instead of leaving the pull without
            // effect.
            throw new IllegalStateException(e);
        }
    }

    /** Drags the food and lets it go where it lies (its own area counts as the dog's). */
    private void dropFood() {
        // Down and up at the food's own centre with no move, so the food is let go where it lies.
        View feed = app.top().findViewById(R.id.feed_view);
        Rect food = new Rect();
        app.top().findViewById(R.id.fg_feeding).getGlobalVisibleRect(food);
        feed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, food.centerX(), food.centerY(), 0));
        feed.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, food.centerX(), food.centerY(), 0));
    }

    /** From the home, through the bubble and the dog, to the red-packet rain played until its result shows. */
    private HongbaoDialog playRedPacketRain() {
        app.home();
        // A bubble tap, a dog tap and a second bubble tap bring up the red-packet rain as a
        // dialog.
        tapShown(R.id.iv_paopao);
        app.run(1500);
        tapShown(R.id.im_dog);
        app.run(4000);
        tapShown(R.id.iv_paopao);
        app.run(2000);
        HongbaoDialog game = (HongbaoDialog) AppDriver.dialog();
        // Taps every packet in view every 100 ms, for at most 200 rounds (20 s), until the result
        // view rl_reward is visible.
        for (int t = 0; t < 200 && game.findViewById(R.id.rl_reward).getVisibility() != View.VISIBLE; t++) {
            tapPackets(game.findViewById(R.id.redpacket_view));
            app.run(100);
        }
        return game;
    }

    /** Taps each falling packet where it is. */
    private static void tapPackets(View view) {
        // The values are copied out first, so the taps below don't iterate the live map.
        List<RedPacket> packets = new ArrayList<>();
        try {
            // packets is the view's private map, and its values are the falling packets.
            Field field = view.getClass().getDeclaredField("packets");
            field.setAccessible(true);
            Map<?, ?> map = (Map<?, ?>) field.get(view);
            // A null map means no packets yet and no taps this round.
            if (map != null) {
                for (Object p : map.values()) {
                    packets.add((RedPacket) p);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (RedPacket p : packets) {
            // Only packets whose top lies inside the view's height are tapped.
            if (p.getY() > 0 && p.getY() < view.getHeight()) {
                // Taps the packet's centre; a packet at x 100 with width 60 is tapped at x 130.
                int x = p.getX() + p.getWidth() / 2;
                int y = p.getY() + p.getHeight() / 2;
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}

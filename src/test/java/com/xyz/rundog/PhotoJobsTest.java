/*
 * Exercises the photo dress-up view that opens from the home header, the H5 bridge calls that
 * share an image or launch a chat or mini program, and sticker gestures. Robolectric runs with
 * native graphics and a fixed 360x640dp xxhdpi screen, so views really draw, saved images can be
 * read back, and touch coordinates stay stable. Views are driven by id, by content description
 * through tapDescribed, or by raw touch events built with touch and centre. Share images are
 * decoded with ZXing to check the invite link, and the driver's WeChat fake records each request
 * for assertSharedImage. Storage permission is either granted through the shadow application or
 * refused by answering the app's request fragment directly.
 */
package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelraria.business.UrlConstants;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.permission.PermissionManager;
import com.pelraria.busniess.nativeh5.navigation.H5Navigator;
import com.pelraria.busniess.nativeh5.view.activity.CommonH5Activity;
import com.pelraria.busniess.nativeh5.view.widget.H5WebView;
import com.pelraria.busniess.takephoto.view.DogTakePhotoView;
import com.pelraria.busniess.takephoto.view.widget.DressUpView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.v5kf.client.lib.V5ClientAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Photo dress-up from the home header, the H5 invite image, mini program and chat launches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PhotoJobsTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh driver.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        // An After method runs even when a test fails.
        app.closeAll();
    }

    /** Taps the shown view whose content description is this text. */
    private static void tapDescribed(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any content description that contains the text, ignoring case,
        // so the first shown match is the one that wins.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            // Views that are gone, or that sit under a hidden parent, are skipped.
            if (view.isShown()) {
                View item = view;
                // The described view may be an inner view without a listener, so the loop climbs
                // to the nearest ancestor that has one. It stops at the root when the parent is no
                // longer a View, and then clicks that root.
                while (!item.hasOnClickListeners() && item.getParent() instanceof View) {
                    item = (View) item.getParent();
                }
                item.performClick();
                return;
            }
        }
        // A test that names a missing or hidden element fails here, with the text in the message.
        throw new AssertionError("nothing shows " + text);
    }

    /** The text of the QR code drawn in the bottom right corner of the image file. */
    private static String qrText(File file) {
        try {
            BufferedImage whole = ImageIO.read(file);
            // This crops the right half of the bottom quarter. For example, a 1080x1920 image
            // gives a 540x480 region that starts at (540, 1440).
            BufferedImage image = whole.getSubimage(whole.getWidth() / 2, whole.getHeight() * 3 / 4, whole.getWidth() / 2, whole.getHeight() / 4);
            // The pixels are taken as ARGB ints row by row, with a stride equal to the width,
            // which is the layout RGBLuminanceSource reads.
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        } catch (ReaderException | IOException e) {
            // A file that cannot be read and a region with no readable code both fail the test.
            throw new AssertionError("no QR code in " + file, e);
        }
    }

    /** The photo view, opened from the camera button of the home header. */
    private DogTakePhotoView photoView() {
        Activity home = app.home().top();
        home.findViewById(R.id.iv_takephoto).performClick();
        app.run(500);
        // The photo view is looked up inside the home's own window, so it is a view added to the
        // home activity, not a new activity.
        DogTakePhotoView photo = AppDriver.find(home.getWindow().getDecorView(), DogTakePhotoView.class);
        assertNotNull("photo view shown", photo);
        return photo;
    }

    /** Answers the storage permission request the app made with a denial, as the system dialog does. */
    private void denyStorage() {
        PermissionManager.RequestFragment request = (PermissionManager.RequestFragment)
                app.top().getFragmentManager().findFragmentByTag("permission_request_fragment");
        request.onRequestPermissionsResult(2001, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[] {PackageManager.PERMISSION_DENIED});
        app.run(500);
    }

    @Test
    public void photoDressUpTakesSavesAndSharesThePhoto() {
        DogTakePhotoView photo = photoView();
        Activity home = app.top();
        // Permission is granted up front, so saving and sharing go ahead without a request
        // fragment.
        Shadows.shadowOf(home.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        photo.findViewById(R.id.img_dress).performClick();
        app.run(1000);
        tapDescribed(photo, "墨镜");
        app.run(300);
        // app.tap switches the panel's tab by its visible label; an element from that tab is then
        // picked by description, in the same way as the sticker.
        app.tap("文字");
        app.run(300);
        tapDescribed(photo, "打卡");
        app.tap("相框");
        app.run(300);
        tapDescribed(photo, "童趣");
        app.run(300);
        DressUpView canvas = photo.findViewById(R.id.dl_view_container);
        // The sticker and the text element are the canvas's two children. The frame is shown in
        // img_frame rather than added to the canvas.
        assertEquals(2, canvas.getChildCount());
        assertEquals(View.VISIBLE, photo.findViewById(R.id.img_frame).getVisibility());
        // The empty top area is tapped before the shutter is pressed.
        photo.findViewById(R.id.top_empty_view).performClick();
        app.run(500);
        photo.findViewById(R.id.img_takephoto).performClick();
        app.run(300);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.rl_preview).getVisibility());
        assertNotNull(((ImageView) photo.findViewById(R.id.img_preview)).getDrawable());
        photo.findViewById(R.id.img_save).performClick();
        // This waits for any toast, up to 20000, and then checks that it is the success text.
        app.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        String[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list();
        // Exactly one photo file must be in the camera folder.
        assertEquals(1, saved.length);
        // The report count is taken before sharing, so the wait and the +1 check below see only
        // the report caused by the share.
        int reports = AppDriver.BACKEND.game().requests("/api/task/report");
        photo.findViewById(R.id.img_share).performClick();
        // The share counts as done once its task report reaches the backend.
        app.runUntil(() -> AppDriver.BACKEND.game().requests("/api/task/report") > reports, 20000);
        // The share image is written to this fixed file. The QR code in its corner must carry the
        // invite page with this account's invite code.
        String link = qrText(new File(Environment.getExternalStorageDirectory(), "ddlx_photo_share/ddlx_photo_share.png"));
        assertTrue(link, link.endsWith("/h5/invite-share?from=6&inviteCode="
                + AccountManager.getInstance(home).getInviteCode() + "&qqid=qfzx"));
        assertSharedImage();
        assertEquals(reports + 1, AppDriver.BACKEND.game().requests("/api/task/report"));
        // A success answer from WeChat must leave the same home activity on top.
        app.weChatAnswers(BaseResp.ErrCode.ERR_OK, null);
        assertSame(home, app.top());
    }

    /** WeChat got one request: an image to send to a chat. */
    private void assertSharedImage() {
        // Exactly one request is allowed; a second one would be a duplicate share.
        assertEquals(1, app.weChat.received().size());
        SendMessageToWX.Req share = (SendMessageToWX.Req) app.weChat.received().get(0);
        // WXSceneSession sends the image to a single chat.
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        assertTrue(((WXImageObject) share.message.mediaObject).imageData.length > 0);
    }

    @Test
    public void deniedStorageFailsTheSaveAndTheShare() {
        DogTakePhotoView photo = photoView();
        // No permission is granted here, so both save and share have to ask for it.
        photo.findViewById(R.id.img_takephoto).performClick();
        app.run(300);
        photo.findViewById(R.id.img_save).performClick();
        app.run(500);
        denyStorage();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // After a denial not even the camera folder is created.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").exists());
        photo.findViewById(R.id.img_share).performClick();
        app.run(1000);
        // The share makes its own request even though the save was already denied.
        denyStorage();
        assertEquals(app.top().getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
    }

    /** The H5 page the app opens for a url, as H5Navigator opens it. */
    private H5WebView page(String url) {
        // The page is opened through H5Navigator, the same route the app uses, and the test then
        // waits for the H5 activity.
        H5Navigator.openUrl(app.home().top(), url);
        CommonH5Activity page = app.runUntil(CommonH5Activity.class, 5000);
        assertNotNull("page reached", page);
        return AppDriver.find(page.getWindow().getDecorView(), H5WebView.class);
    }

    /** Calls the bridge as the page's _SHBridge.postMessage does; returns the last script sent back to the page. */
    private String call(H5WebView web, String method, String params) throws ReflectiveOperationException {
        // Robolectric's WebView shadow keeps each object passed to addJavascriptInterface under
        // its name, and the page knows the bridge as _SHBridge.
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("_SHBridge");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        // getMethod finds only public methods; setAccessible lets invoke work even when the
        // bridge's class itself is not public.
        post.setAccessible(true);
        // params is pasted in as raw JSON, so callers must pass valid JSON. The callback name "cb"
        // is echoed back in the reply.
        post.invoke(bridge, "{\"method\":\"" + method + "\",\"params\":" + params + ",\"callback\":\"cb\"}");
        app.run(1000);
        // The shadow keeps only the last evaluated script, so a later reply replaces an earlier
        // one.
        return Shadows.shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void h5InviteImageShareSendsTheImageToWeChatAndAnswersCodeZero() throws Exception {
        H5WebView web = page(UrlConstants.qqBaseUrl);
        call(web, "sharePictureAsync", "{\"content\":\"data:image/png;base64,"
                + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==\",\"type\":\"0\"}");
        app.runUntil(() -> !app.weChat.received().isEmpty(), 5000);
        // The outer code 1 and "success" report the bridge call itself, while data carries the
        // share's own result code of 0.
        assertEquals("javascript:SHBridge.handle({\"callback\":\"cb\",\"code\":1,\"message\":\"success\",\"data\":{\"code\":0}})",
                Shadows.shadowOf(web).getLastEvaluatedJavascript());
        assertSharedImage();
        Activity page = app.top();
        app.weChatAnswers(BaseResp.ErrCode.ERR_OK, null);
        // WeChat's success answer must not take the user away from the H5 page.
        assertSame(page, app.top());
    }

    @Test
    public void h5OpensTheCustomerServiceChatAndTheMiniProgramInWeChat() throws Exception {
        H5WebView web = page(UrlConstants.qqBaseUrl);
        call(web, "changeToAppPageAsync", "{\"type\":8}");
        Field chat = V5ClientAgent.class.getDeclaredField("lastChatConfig");
        chat.setAccessible(true);
        // The last chat configuration is read from the object that V5ClientAgent.a() returns.
        Bundle config = (Bundle) chat.get(V5ClientAgent.a());
        // The chat must be set to load 10 messages per refresh.
        assertEquals(10, config.getInt("numOfMessagesOnRefresh"));
        String answer = call(web, "openLiteAppAsync", "{\"path\":\"pages/index\",\"originalId\":\"gh_1\"}");
        // For the mini program the reply's data is 1, not an object.
        assertEquals("javascript:SHBridge.handle({\"callback\":\"cb\",\"code\":1,\"message\":\"success\",\"data\":1})", answer);
        // The fake records each launch as originalId:path, in order.
        assertEquals(Arrays.asList("gh_1:pages/index"), app.weChat.miniPrograms());
        assertTrue("WeChat brought to the front", app.weChat.shown() > 0);
    }

    /** Touches the screen at these screen coordinates, as a finger does. */
    private void touch(int action, int x, int y) {
        // The event uses down time 0, the current uptime, and meta state 0. It goes through the
        // activity, so the whole view tree, the home's pager included, sees it as it would see a
        // finger.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        app.top().dispatchTouchEvent(event);
        event.recycle();
        app.run(100);
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The point is in screen coordinates, as touch expects. For example, a view at (100, 200)
        // that is 80 wide and 60 high gives (140, 230).
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    @Test
    public void stickersStopAtSevenAndTheTopOneDragsRotatesMirrorsAndDeletes() {
        DogTakePhotoView photo = photoView();
        photo.findViewById(R.id.img_dress).performClick();
        app.run(1000);
        // Eight taps against a cap of seven: the eighth must be refused with the limit toast.
        for (int i = 0; i < 8; i++) {
            tapDescribed(photo, "小太阳");
        }
        app.run(300);
        DressUpView canvas = photo.findViewById(R.id.dl_view_container);
        assertEquals(7, canvas.getChildCount());
        assertEquals("贴纸、文字最多同时添加7个", ShadowToast.getTextOfLatestToast());
        photo.findViewById(R.id.top_empty_view).performClick();
        app.run(500);

        // Index 6 is the last sticker added and the one drawn on top, so a touch at its centre
        // reaches it first.
        View sticker = canvas.getChildAt(6);
        int left = sticker.getLeft();
        int[] c = centre(sticker);
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(MotionEvent.ACTION_MOVE, c[0] + 60, c[1] + 40);
        touch(MotionEvent.ACTION_UP, c[0] + 60, c[1] + 40);
        // Only the horizontal move of 60 px is checked, through the sticker's layout left.
        assertEquals(left + 60, sticker.getLeft());

        View image = sticker.findViewById(R.id.img_element);
        int width = image.getWidth();
        int[] handle = centre(sticker.findViewById(R.id.img_rotate));
        c = centre(sticker);
        touch(MotionEvent.ACTION_DOWN, handle[0], handle[1]);
        // A quarter turn back about the centre, twice as far out: straight up, so the home's pager keeps out.
        int x = c[0] + 2 * (handle[1] - c[1]);
        int y = c[1] - 2 * (handle[0] - c[0]);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // A quarter turn back gives a rotation near -90, well under -45, and doubling the distance
        // enlarges the element, so its image widens.
        assertTrue("rotation " + sticker.getRotation(), sticker.getRotation() < -45f);
        assertTrue(image.getWidth() + " > " + width, image.getWidth() > width);

        // A touch on the empty canvas right of the stickers hides their controls.
        c = centre(sticker);
        // The tap point is 30 px in from the canvas's right edge, at the sticker's height.
        touch(MotionEvent.ACTION_DOWN, canvas.getWidth() - 30, c[1]);
        touch(MotionEvent.ACTION_UP, canvas.getWidth() - 30, c[1]);
        assertEquals(View.GONE, sticker.findViewById(R.id.img_rotate).getVisibility());

        sticker.findViewById(R.id.img_mirror).performClick();
        // Mirroring sets scaleX to exactly -1.
        assertEquals(-1f, image.getScaleX(), 0f);
        sticker.findViewById(R.id.img_delete).performClick();
        // Deleting the top sticker leaves six.
        assertEquals(6, canvas.getChildCount());
    }
}

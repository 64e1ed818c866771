/*
 * Checks that an error uploaded through NativeJsBridge, as an H5 page would, raises the backend's
 * error-report count by exactly one. It also checks that opening the user center logs its entry
 * and page events under the XmLog tag, read back from Robolectric's ShadowLog.
 */
package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelraria.busniess.mine.activity.DogUserCenterActivity;
import com.pelraria.busniess.nativeh5.dsbridge.api.NativeJsBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The error reports sent to the back end and the event reports handed to the statistics SDK. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.closeAll();
    }

    @Test
    public void anErrorAPageUploadsReachesTheReportEndpoint() throws Exception {
        app.home();
        int before = AppDriver.BACKEND.game().errorReports();
        JSONObject params = new JSONObject().put("socketype", "h5").put("errorInterfaceUrl", "/x").put("errormsg", "boom");
        // The params carry socketype, the failing interface URL and the message; the callback is
        // null.
        new NativeJsBridge(app.top()).uploadErrorLogAsync(new JSONObject().put("params", params), null);
        // The loop polls at most 20 times, 250 ms apart (about five seconds), and stops as soon as
        // the count moves. The exact +1 check then catches a duplicate upload.
        for (int i = 0; i < 20 && AppDriver.BACKEND.game().errorReports() == before; i++) {
            app.run(250);
        }
        assertEquals(before + 1, AppDriver.BACKEND.game().errorReports());
    }

    @Test
    public void openingTheUserCenterReportsItsEntryAndPageEvents() {
        app.home().top().findViewById(R.id.fl_user_info).performClick();
        assertNotNull("user center reached", app.runUntil(DogUserCenterActivity.class, 5000));
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XmLog")) {
            // Every XmLog message is joined one per line, so a failed assertion shows the whole
            // log.
            logs.append(item.msg).append('\n');
        }
        // The entry event and the page event must appear with these exact key=value fragments.
        assertTrue(logs.toString(), logs.toString().contains("eventName=1010043, type=entry"));
        assertTrue(logs.toString(), logs.toString().contains("eventName=1070000, type=page"));
    }
}

package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelraria.busniess.nativeh5.view.activity.CommonH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The event list of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    @Test
    public void eventListShowsTheServersEventsAndARowOpensItsPage() {
        AppDriver app = new AppDriver().home();
        app.top().findViewById(R.id.img_dog_event).performClick();
        Dialog dialog = AppDriver.dialog();
        // Android gives the shown dialog's window the focus; Robolectric does not.
        dialog.onWindowFocusChanged(true);
        app.run(3000);
        assertTrue(app.texts().toString(), app.texts().contains("100金币"));
        RecyclerView list = dialog.findViewById(R.id.list_event);
        // The first row laid out in the list; its click is what opens the event's page.
        list.getChildAt(0).performClick();
        app.run(2000);
        assertTrue(app.top() instanceof CommonH5Activity);
        assertTrue(app.top().getIntent().getStringExtra("url").endsWith("/h5/activity?id=walk_week"));
    }

    @Test
    public void aRefusedEventListShowsTheNoEventText() {
        AppDriver app = new AppDriver().home();
        // Set before the tap, so the list's own request is the one refused, with code 500.
        AppDriver.BACKEND.game().refuseNext("/api/dog/activities", "500", "busy");
        app.top().findViewById(R.id.img_dog_event).performClick();
        Dialog dialog = AppDriver.dialog();
        dialog.onWindowFocusChanged(true);
        app.run(3000);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_no_event).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.list_event).getVisibility());
    }
}

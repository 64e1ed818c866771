package com.xyz.rundog;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): starts the app from its launcher with the back-end stand-in,
 * lets it run by itself for a minute of its clock, and for every screen it reaches writes a PNG to
 * target/screens and prints the screen's activity and visible texts. Not a test: surefire runs it
 * only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver().launch();
        Activity shownActivity = null;
        Dialog shownDialog = null;
        int screen = 0;
        for (int second = 0; second < 60; second++) {
            app.run(1000);
            Activity top = app.top();
            Dialog dialog = AppDriver.dialog();
            if (top == null || (top == shownActivity && dialog == shownDialog)) {
                continue;
            }
            shownActivity = top;
            shownDialog = dialog;
            String name = top.getClass().getSimpleName() + (dialog != null ? "+" + dialog.getClass().getSimpleName() : "");
            File png = new File("target/screens", String.format("%02d-%s.png", ++screen, name));
            app.screenshot(png);
            System.out.println("== screen " + screen + " at " + (second + 1) + " s: " + top.getClass().getName()
                    + (dialog != null ? " with " + dialog.getClass().getName() : "") + " -> " + png);
            for (String text : app.texts()) {
                System.out.println("   " + text.replace('\n', ' '));
            }
        }
    }
}

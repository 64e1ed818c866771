package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelraria.busniess.dog.manager.DogHomeManager;
import com.pelraria.busniess.main.view.activity.DogMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.GameRoutes;

/**
 * From the launcher, through the privacy agreement, the visitor login and the first-login story,
 * to the dog's home; started again, the app goes straight to the home with the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.closeAll();
    }

    @Test
    public void launcherReachesTheHomeScreenWithTheServersHomeData() {
        app.launch().run(3000);
        AppDriver.dialog().findViewById(R.id.tv_agree).performClick();
        app.run(1000);
        app.top().findViewById(R.id.ll_visitor).performClick();
        assertNotNull("DogMainActivity reached", app.runUntil(DogMainActivity.class, 10000));
        app.finishStory().relaunch();
        assertNotNull("DogMainActivity reached again", app.runUntil(DogMainActivity.class, 10000));
        app.run(3000);
        List<String> texts = app.texts();
        assertEquals(GameRoutes.DOG_NAME, DogHomeManager.getInstance().getDogName());
        assertTrue(texts.toString(), texts.contains(String.valueOf(GameRoutes.HOME_STEPS)));
        assertTrue(texts.toString(), texts.contains(String.valueOf(AppDriver.BACKEND.game().balance())));
    }
}

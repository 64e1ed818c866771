package com.xyz.rundog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.shadow.manager.AdLocationConfig;
import android.support.shadow.manager.AdManagerRegistry;
import android.support.shadow.model.AdPosition;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.busniess.mine.activity.DogUserCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.GameRoutes;

/** The ad cards of the sign dialog and the user center, filled by the slot's plan from ad polling. */
@RunWith(RobolectricTestRunner.class)
public class AdCardJobsTest {

    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.closeAll();
    }

    /**
     * Stores a one-source plan for the slot as ad polling stores it, and drops the slot managers
     * (and their cached ads) the app keeps from earlier tests of this JVM.
     */
    static void plan(String slot, String adtype, String mode, String tagid) throws Exception {
        plan(slot, "{\"onoff\":true,\"interval\":\"0\",\"plan\":[{\"adtype\":\"" + adtype
                + "\",\"numbers\":\"1\",\"appid\":\"app1\",\"tagid\":\"" + tagid + "\",\"child_adtype\":\"" + mode
                + "\",\"shield_code\":\"\",\"adv_kind\":\"1\",\"weights\":\"100\"}]}");
    }

    static void plan(String slot, String strategy) throws Exception {
        ConfigStore.putString("cash_strategy_" + slot, strategy);
        Field managers = AdManagerRegistry.class.getDeclaredField("managers");
        managers.setAccessible(true);
        ((Map<?, ?>) managers.get(null)).clear();
    }

    /** Opens the user center from the home and returns it once its ad row had time to load. */
    @Test
    public void signDialogAndUserCenterCardsAreFilledByDspUnionGdtAndCsj() throws Exception {
        AppDriver.BACKEND.reset(); // not signed in today: the sign button opens the sign dialog
        app.home();
        plan("popcheckin", "0", "api", "popcheckin");
        app.top().findViewById(R.id.iv_sign).performClick();
        app.run(3000);
        String desc = ((TextView) AppDriver.dialog().findViewById(R.id.adView).findViewById(R.id.tv_desc)).getText().toString();
        assertTrue(desc, desc.endsWith("served for popcheckin"));
        AppDriver.dialog().findViewById(R.id.im_close).performClick();
        app.run(1000);
        String[][] sources = {{"0", "api", "bighome", "served for bighome"}, {"1", "api", "bighome", "served for ABIGHOME"},
                {"A", "sdk", "1001613392366794", "GDT ad 1001613392366794"}, {"E", "sdk", "945164802", "CSJ ad 945164802"}};
        for (String[] source : sources) {
            plan("bighome", source[0], source[1], source[2]);
            DogUserCenterActivity center = app.userCenter();
            desc = ((TextView) center.findViewById(R.id.mineAdView).findViewById(R.id.tv_desc)).getText().toString();
            assertTrue(source[0] + ": " + desc, desc.endsWith(source[3]));
            center.finish();
            app.run(1000);
        }
    }

    @Test
    public void adPollingPlansReachTheSlotManagerAndTheAdLocationAndTagsAreFetched() {
        app.home();
        List<String> channels = new ArrayList<>();
        for (AdPosition position : AdManagerRegistry.getManager("bighome").getStrategy().adPositions) {
            channels.add(position.channel + "/" + position.mode);
        }
        assertEquals(Arrays.asList("jinrisdk/sdk", "gdtsdk/sdk", "dsp2/api"), channels);
        assertEquals(GameRoutes.HISTORY_PROVINCE + GameRoutes.HISTORY_CITY, AdLocationConfig.getInstance().getPosition());
        assertTrue(ConfigStore.getString("ad_tag_info", ""), ConfigStore.getString("ad_tag_info", "").contains("\"tags\""));
    }

    @Test
    public void aSlotSwitchedOffOrWithNoServableSourceShowsNoCard() throws Exception {
        AppDriver.BACKEND.reset();
        app.home();
        plan("popcheckin", "{\"onoff\":false,\"plan\":[]}");
        app.top().findViewById(R.id.iv_sign).performClick();
        app.run(3000);
        assertEquals(View.GONE, AppDriver.dialog().findViewById(R.id.adView).getVisibility());
        AppDriver.dialog().findViewById(R.id.im_close).performClick();
        app.run(1000);
        // "I" (a Baidu splash SDK) has no loader here, so the plan keeps no source.
        plan("bighome", "I", "sdk", "1");
        RecyclerView list = app.userCenter().findViewById(R.id.recyclerView_mine);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}

/*
 * Enforces a daily cap on clicks of the app's own ads that have no adsObject. State is persisted
 * through AdConfig as one "date,count,max" string. It is loaded when the singleton is created and
 * saved on each counted click and each cap change. The day is the local calendar date, and the
 * count resets when it changes.
 */
package android.support.shadow.manager;

import android.support.shadow.AdConfig;
import android.support.shadow.utils.AdUtils;
import android.text.TextUtils;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.business.common.toast.ToastUtils;
import com.xyz.rundog.R;

import java.util.Calendar;

public class ClickLimiter {

    private int clickCount;
    private String dateKey;
    private volatile int maxClicks;

    /**
     * The holder class is initialised on the first getInstance call, so the JVM creates the
     * instance lazily and once.
     */
    private static class InstanceHolder {
        private static ClickLimiter INSTANCE = new ClickLimiter();
    }

    public static ClickLimiter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ClickLimiter() {
        init();
    }

    private void init() {
        loadState();
    }

    private void save() {
        int count = clickCount;
        int max = maxClicks;
        String value = dateKey + "," + count + "," + max;
        AdConfig.putCacheString("cash_strategy_dsp_feed_click_count_maximum", value);
    }

    private void loadState() {
        String state = AdConfig.getCacheString("cash_strategy_dsp_feed_click_count_maximum", null);
        // No saved state, or a value without exactly three parts, gives an unlimited cap, today's
        // date and a count of 0.
        if (TextUtils.isEmpty(state)) {
            maxClicks = Integer.MAX_VALUE;
            dateKey = today();
        } else {
            // A value with a date, 7 and 20 restores count 7 and cap 20. An unparsable count falls
            // back to 0, and an unparsable cap falls back to Integer.MAX_VALUE.
            String[] values = state.split(",");
            if (values.length != 3) {
                maxClicks = Integer.MAX_VALUE;
                dateKey = today();
            } else {
                this.dateKey = values[0];
                this.clickCount = parseIntOrDefault(values[1], 0);
                this.maxClicks = parseIntOrDefault(values[2], Integer.MAX_VALUE);
                resetIfNewDay();
            }
        }
    }

    private int parseIntOrDefault(String text, int defaultVal) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    public final boolean tryConsumeClick(NewsEntity news) {
        // Only own ads without an adsObject are counted; any other ad returns true without
        // touching the count.
        if (AdUtils.isSelfAd(news) && news.adsObject == null) {
            resetIfNewDay();
            // With cap 3 and count 3, the click is refused with a toast. At count 2, the click is
            // allowed and count 3 is saved.
            if (clickCount >= maxClicks) {
                ToastUtils.show(R.string.dsp_click_forbid_hint);
                return false;
            }
            clickCount++;
            save();
        }
        return true;
    }

    private boolean resetIfNewDay() {
        String date = today();
        // Dates are compared as unpadded "year-month-day" strings built by today, so both sides
        // share one format.
        if (!date.equals(dateKey)) {
            dateKey = date;
            clickCount = 0;
            return false;
        }
        return true;
    }

    private String today() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        return year + "-" + month + "-" + day;
    }

    public final void setMaxClicks(int maxClicks) {
        // An unchanged cap skips the write.
        if (this.maxClicks == maxClicks) {
            return;
        }
        this.maxClicks = maxClicks;
        save();
    }
}

/*
 * Runs one repeating request per subclass. A Timer fires every interval seconds; each run asks the
 * subclass for an rx request, passes a non-empty body to onDataReceived, and passes any body to
 * onAfterData. Failures are retried 30 s later through a Handler, and refreshIfDue lets callers
 * force a request when no response or error has been seen for a full interval. The interval starts
 * at 300, is replaced by the value saved under getIntervalKey, and onIntervalChanged can change
 * and save it again, restarting the timer.
 */
package com.pelraria.busniess.polling;

import android.os.Handler;
import android.text.TextUtils;

import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.stats.ErrorReporter;
import com.pelraria.busniess.polling.callback.PollingIntervalListener;
import retrofit2.Response;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

public abstract class BasePolling implements
        PollingIntervalListener {

    /**
     * Seconds; every use multiplies it by 1000.
     */
    protected long interval = 300;
    protected Timer timer;
    protected TimerTask timerTask;
    protected int failCount;
    protected Handler handler;
    protected long lastRequestTime;
    protected long delay = 0;
    protected boolean started = false;
    /**
     * Starts at construction time, so refreshIfDue cannot fire until one interval after the poller
     * is created.
     */
    protected long lastUpdateTime = System.currentTimeMillis();

    protected BasePolling() {
        // Handler() binds to the looper of the constructing thread, so the first getInstance call
        // must come from a thread with a Looper; retries then run on that thread.
        handler = new Handler();
        loadInterval();
    }

    private void loadInterval() {
        // Called from this constructor, so a subclass's getIntervalKey runs before the subclass's
        // own fields are set and must not depend on them.
        String key = getIntervalKey();
        interval = ConfigStore.getLong(key, interval);
        onInit();
    }

    protected void onInit() {
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        startTimer();
    }

    public void refreshIfDue() {
        long current = System.currentTimeMillis();
        // Example with interval 300: a forced request happens only if at least 300000 ms have
        // passed since the last response, error or forced refresh.
        if (current - lastUpdateTime >= interval * 1000) {
            lastUpdateTime = System.currentTimeMillis();
            failCount = 0;
            requestData();
        }
    }

    protected abstract String getIntervalKey();

    @Override
    public void onIntervalChanged(long millis) {
        // Values under 300 and unchanged values are ignored. A new value also becomes the start
        // delay, so with 600 the restarted timer first fires after 600000 ms and then every 600000
        // ms.
        if (millis < 300L) return;
        if (millis == interval) return;
        interval = millis;
        delay = millis;
        String key = getIntervalKey();
        ConfigStore.putLong(key, millis);
        restartTimer();
    }

    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                failCount = 0;
                requestData();
            }
        };
        // delay stays 0 until onIntervalChanged sets it, so the first start requests immediately.
        timer.schedule(timerTask, delay * 1000, interval * 1000);
    }

    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    private void requestData() {
        lastRequestTime = System.currentTimeMillis();
        rx.Observable<Response<String>> obs = createRequest();
        obs.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.io()).subscribe(new Subscriber<Response<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // failCount is reset before each timer or forced request but not before retries.
                // One failing round therefore gets at most three retries, each 30 s after the
                // previous failure, before the next scheduled run.
                if (failCount < 3) {
                    retryRequest();
                }
                failCount++;
                lastUpdateTime = System.currentTimeMillis();
                ErrorReporter.reportError(getSourceName(), "00002", "", e.getMessage());
            }

            @Override
            public void onNext(Response<String> response) {
                String result = response.body();
                if (!TextUtils.isEmpty(result)) {
                    onDataReceived(result);
                    failCount = 0;
                } else {
                    ErrorReporter.reportError(getSourceName(), "00003", "", "");
                }
                onAfterData(result);
                lastUpdateTime = System.currentTimeMillis();
            }
        });
    }

    protected abstract rx.Observable<Response<String>> createRequest();

    protected abstract void onDataReceived(String data);

    protected abstract String getSourceName();

    protected void onAfterData(String data) {
    }

    private void retryRequest() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData();
            }
        }, 30000);
    }

    private synchronized void restartTimer() {
        // Only the task is cancelled; the same Timer takes the new task.
        cancelTimer();
        startTimer();
    }
}

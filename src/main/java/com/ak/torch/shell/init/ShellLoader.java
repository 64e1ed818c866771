/*
 * Lazily loads a single ShellAd in the background and caches it in a static field for the whole
 * process. load() submits one task that calls CoreLoader, initialises the result and notifies
 * ShellManager, plus a second task that waits on the first. awaitAd() blocks on that future under
 * the class lock and moves the result into the cache. loadAd() stores the given context and ads id
 * in ShellConfig before calling load() and waiting. The private constructor registers the
 * singleton with ShellManager as a component.
 */
package com.ak.torch.shell.init;

import android.content.Context;
import android.text.TextUtils;

import com.ak.threadpool.PriorityTask;
import com.ak.torch.core.config.ShellConfig;
import com.ak.torch.core.manager.ShellComponent;
import com.ak.torch.core.manager.ShellManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ShellLoader implements ShellComponent {

    private Future<ShellAd> loadFuture;
    private static volatile ShellAd cachedAd;
    private static ShellLoader instance;

    private ShellLoader() {
        ShellManager.getInstance().register(this);
    }

    public static ShellLoader getInstance() {
        if (instance == null) {
            synchronized (ShellLoader.class) {
                if (instance == null) {
                    instance = new ShellLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public final boolean isLoaded() {
        return cachedAd != null;
    }

    @Override
    public final void load() {
        // A new load is submitted only when none is pending and nothing is cached, so repeated
        // calls during a running load, or after a successful one, do nothing.
        if (loadFuture == null && cachedAd == null) {
            loadFuture = ShellManager.getInstance().submit(new PriorityTask("core") {
                @Override
                public ShellAd call() {
                    // CoreLoader gets the context held in ShellConfig when the task runs, so a
                    // context set by loadAd just before load() is the one used.
                    ShellAd ad = CoreLoader.load(ShellConfig.context);
                    // A null result skips init and the loaded notification and is returned as is.
                    if (ad != null) {
                        ad.init(71002);
                        ShellManager.getInstance().notifyLoaded();
                    }
                    return ad;
                }
            });
            // This task only drives awaitAd() on a pool thread, so the result lands in the cache
            // even if no caller ever asks for it; any failure is swallowed and returned as null.
            ShellManager.getInstance().submit(new PriorityTask("init") {
                @Override
                public Object call() {
                    try {
                        return awaitAd();
                    } catch (Exception e) {
                        return null;
                    }
                }
            });
        }
    }

    final ShellAd awaitAd() throws InterruptedException, ExecutionException {
        synchronized (ShellLoader.class) {
            // Callers arriving after the cache is filled return at once without touching the
            // future.
            if (cachedAd == null && loadFuture != null) {
                try {
                    // get() blocks while the class lock is held, so concurrent callers queue on
                    // the lock and then find the cache already filled by the first one.
                    cachedAd = loadFuture.get();
                } catch (ExecutionException e) {
                    // A failed load is cleared as well, so the next load() submits a fresh attempt.
                    loadFuture = null;
                    throw e;
                }
                // If the task returned null the cache stays empty and the future is still cleared,
                // so this call returns null and the next load() submits a fresh attempt.
                loadFuture = null;
            }
            return cachedAd;
        }
    }

    public final ShellAd loadAd(Context activity) throws InterruptedException, ExecutionException {
        return loadAd(activity, ShellConfig.adsId);
    }

    public final ShellAd loadAd(Context activity, String adsId) throws InterruptedException, ExecutionException {
        // A null context or an empty ads id leaves the value already held in ShellConfig in place.
        if (activity != null) {
            ShellConfig.context = activity;
        }
        if (!TextUtils.isEmpty(adsId)) {
            ShellConfig.adsId = adsId;
        }
        load();
        return awaitAd();
    }
}

/*
 * Keeps a fixed list of downloadable theme packages, here one dog theme, and brings each up to its
 * configured version. updateThemes runs downloadTheme per theme on the RxJava io scheduler. A
 * download starts only when the configured version is above the one stored under the theme's
 * versionKey and no download of that theme is running. While it runs the stored state flag is
 * false; on success the flag turns true and the version is stored, so later calls skip it.
 * isThemeEnabled and getThemeDir read that state and the download folder.
 */
package com.pelraria.business.common.manager;

import android.content.Context;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.common.model.ThemeConfig;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.ijk.download.ResourceDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class DogThemeManager {
    private static DogThemeManager instance;
    /**
     * Filled once in the constructor; the ThemeConfig objects also carry the in-memory downloading
     * flag.
     */
    private List<ThemeConfig> themes = new ArrayList<>();

    private DogThemeManager() {
        initThemes();
    }

    /**
     * Version 3 against a stored default of 0 means a fresh install downloads it on the first
     * updateThemes call.
     */
    private void initThemes() {
        ThemeConfig config = new ThemeConfig();
        config.setVersion(3);
        config.setThemeName("dogTheme");
        config.setUrl("https://cdn.travel.example/fe/dog-map/resources/dog-theme/dogTheme2.zip");
        config.setMd5("853e1bbe0ce99cbe65f04210bae93ba1");
        config.setFileName("dogTheme.zip");
        config.setVersionKey("zdd_dog_version");
        config.setStateKey("zdd_dog_state");
        themes.add(config);
    }

    public static synchronized DogThemeManager getInstance() {
        if (instance == null) {
            instance = new DogThemeManager();
        }
        return instance;
    }

    /**
     * Synchronized only around scheduling the work; each check and download runs later on an io
     * thread.
     */
    public synchronized void updateThemes(Context context) {
        for (int i = 0; i < themes.size(); i++) {
            downloadTheme(context, themes.get(i));
        }
    }

    private void downloadTheme(final Context context, final ThemeConfig theme) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // 本地版本低于配置版本且未在下载时，清理旧文件并重新下载
                int currentVersion = ConfigStore.getInt(theme.getVersionKey(), 0);
                // Example: stored 2, configured 3, not downloading, so it downloads; stored 3 does
                // nothing and the subscriber just completes.
                if (theme.getVersion() > currentVersion && !theme.isDownloading()) {
                    theme.setDownloading(true);
                    // Marking the theme disabled before deleting files keeps isThemeEnabled false
                    // while the folder is empty or partial.
                    ConfigStore.putBoolean(theme.getStateKey(), Boolean.valueOf(false));
                    deleteThemeFiles(theme.getThemeName());

                    ResourceDownloader.download(context, theme.getUrl(), theme.getMd5(), theme.getThemeName(),
                            theme.getFileName(), new ResourceDownloader.DownloadCallback() {
                                @Override
                                public void onSuccess(String path) {
                                    ConfigStore.putBoolean(theme.getStateKey(), Boolean.valueOf(true));
                                    ConfigStore.putInt(theme.getVersionKey(), theme.getVersion());
                                    theme.setDownloading(false);
                                }

                                @Override
                                public void onFailure() {
                                    // Failure leaves the stored version and false state unchanged,
                                    // so the next updateThemes tries again.
                                    theme.setDownloading(false);
                                }
                            });
                }
                // Completes as soon as ResourceDownloader.download returns; success and failure
                // are reported only through its callback.
                subscriber.onCompleted();
            }
        })
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.schedulers.Schedulers.io())
        .subscribe(new Subscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
            }

            @Override
            public void onCompleted() {
            }

            // Errors thrown inside call end up here and are dropped.
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Exceptions are logged and swallowed so a missing folder does not stop the new download.
     */
    private void deleteThemeFiles(String themeName) {
        try {
            String path = ResourceDownloader.getResourceDir(AppContextProvider.getContext(), themeName);
            ResourceDownloader.deleteFile(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isThemeEnabled() {
        // Reads the same key the dog theme uses as its stateKey.
        return ConfigStore.getBoolean("zdd_dog_state", Boolean.valueOf(false));
    }

    /**
     * Example: themeName "night" gives the dogTheme resource folder followed by separator, "night"
     * and separator; the base is the dogTheme folder whatever name is passed.
     */
    public String getThemeDir(String themeName) {
        String base = ResourceDownloader.getResourceDir(AppContextProvider.getContext(), "dogTheme");
        return base + File.separator + themeName + File.separator;
    }
}

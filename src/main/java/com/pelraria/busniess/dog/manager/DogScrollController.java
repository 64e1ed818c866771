/*
 * Drives a side-scrolling scene of four image layers: a main-looper Handler runs three
 * self-reposting loops that move a view one pixel per tick and jump it back once its scroll passes
 * a range, with the river moving in step with the background. bind loads a scene's four images,
 * takes each range from a loaded image's width and restarts the loops, while boundKeys and
 * loadedUrls stop repeat binds of one scene from reloading. setViews must run before start,
 * restart or bind, since the loops and loads use the stored views, and it also rebinds the scene
 * stored by saveBean.
 */
package com.pelraria.busniess.dog.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelraria.business.AppContextProvider;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.busniess.dog.bean.SceneBean;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.xyz.rundog.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Dog scene scroll controller.
 * Controls river, background, and land layer scrolling animations.
 */
public class DogScrollController {

    /**
     * Created lazily by getInstance, so every caller shares the same views, flags and loops.
     */
    private static DogScrollController instance;

    /**
     * Bound to the main looper, so ticks and view scrolling run on the UI thread.
     */
    private final Handler handler;
    private final int MSG_ICON = 1;
    private final int MSG_BG = 2;
    private final int MSG_LAND = 3;
    private final int MSG_RESET = 5;

    /**
     * running is set by start and cleared by stop; paused is set by pause and cleared by start,
     * and while set the handler drops every message.
     */
    private boolean running;
    private boolean paused;
    private boolean staticMode;

    /**
     * Pixels added to a layer's scroll per tick; bind and restart set each to 1, and a loop stops
     * reposting itself when its step is 0.
     */
    private int iconStep;
    private int bgStep;
    private int landStep;
    /**
     * Scroll X at which a layer wraps: iconRange starts from a dimension in setViews and becomes
     * the icon image's full width, while bgRange and landRange become half their images' widths
     * and stay 0 until an image loads.
     */
    private int iconRange;
    private int bgRange;
    private int landRange;
    /**
     * Screen width in pixels, read once when the singleton is built; a wrapped icon is shifted
     * right by this amount and scrolls back in.
     */
    private int startOffset = ScreenUtils.getScreenWidth(AppContextProvider.getContext());

    /**
     * URLs whose image loaded successfully for the scene last bound to the current views. bind
     * does not load a listed URL again, so the range from its first load is kept. The list is
     * cleared when another scene is bound or new views are set.
     */
    private List<String> loadedUrls = new ArrayList<>();

    /**
     * The icon, land, background and river URLs of the last bound scene; null until the first
     * bind, so that bind always clears loadedUrls.
     */
    private List<String> boundKeys = null;

    private ImageView iconView = null;
    /**
     * Milliseconds between ticks; at 1 px per 30 ms a layer moves about 33 px per second.
     */
    private int iconDelay = 30;
    private ImageView bgView = null;
    private int bgDelay = 30;
    private ImageView landView = null;
    private int landDelay = 30;
    private ImageView riverView;

    private DogScrollController() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Checked first, so while paused even MSG_RESET is ignored and no loop reposts
                // itself.
                if (paused) {
                    return;
                }
                if (msg.what == MSG_RESET && running) {
                    restart();
                    return;
                }
                if (!running) {
                    return;
                }
                switch (msg.what) {
                    case MSG_ICON:
                        // Example: with a 1080 px screen and iconRange 900, scroll X runs from
                        // -1080 up to 900, then jumps back to -1080.
                        if (iconView.getScrollX() >= iconRange) {
                            iconView.scrollTo(-startOffset, 0);
                        } else {
                            iconView.scrollBy(iconStep, 0);
                        }
                        if (iconStep != 0) {
                            // Removing before reposting keeps at most one pending tick for this
                            // loop, so the layer cannot speed up.
                            handler.removeMessages(MSG_ICON);
                            handler.sendEmptyMessageDelayed(MSG_ICON, iconDelay);
                        }
                        break;
                    case MSG_BG:
                        // No background width yet: return without reposting, so this loop stays
                        // stopped until start or restart posts it again.
                        if (bgRange == 0) {
                            return;
                        }
                        // Background and river share one step and one reset, so they stay aligned;
                        // a 2000 px background wraps both at 1000.
                        if (bgView.getScrollX() >= bgRange) {
                            bgView.scrollTo(0, 0);
                            riverView.scrollTo(0, 0);
                        } else {
                            bgView.scrollBy(bgStep, 0);
                            riverView.scrollBy(bgStep, 0);
                        }
                        if (bgStep != 0) {
                            handler.removeMessages(MSG_BG);
                            handler.sendEmptyMessageDelayed(MSG_BG, bgDelay);
                        }
                        break;
                    case MSG_LAND:
                        if (landRange == 0) {
                            return;
                        }
                        if (landView.getScrollX() >= landRange) {
                            landView.scrollTo(0, 0);
                        } else {
                            landView.scrollBy(landStep, 0);
                        }
                        if (landStep != 0) {
                            handler.removeMessages(MSG_LAND);
                            handler.sendEmptyMessageDelayed(MSG_LAND, landDelay);
                        }
                        break;
                }
            }
        };
    }

    public static synchronized DogScrollController getInstance() {
        if (instance == null) {
            instance = new DogScrollController();
        }
        return instance;
    }

    public void setStaticMode(boolean isStatic) {
        this.staticMode = isStatic;
    }

    public void start() {
        running = true;
        paused = false;
        restart();
    }

    /**
     * Clears every pending message, MSG_RESET included. In static mode it only puts the icon
     * scroll back to 0 and schedules nothing; otherwise loops are scheduled only when running, so
     * before start it just resets the steps.
     */
    public void restart() {
        handler.removeCallbacksAndMessages(null);
        if (staticMode) {
            iconView.scrollTo(0, 0);
        } else {
            iconStep = 1;
            bgStep = 1;
            landStep = 1;
            if (running) {
                handler.sendEmptyMessageDelayed(MSG_ICON, iconDelay);
                handler.sendEmptyMessageDelayed(MSG_BG, bgDelay);
                handler.sendEmptyMessageDelayed(MSG_LAND, landDelay);
            }
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The layers hold still during the delay, since pending ticks are cancelled; when MSG_RESET
     * arrives, restart runs only if running and not paused.
     */
    public void restartDelayed(int delay) {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_RESET, delay);
    }

    public void bind(final SceneBean bean) {
        // List equality compares element by element, so rebinding a scene with the same four URLs
        // keeps loadedUrls.
        List<String> keys = Arrays.asList(bean.getType(), bean.getUrl(), bean.getId(), bean.getTitle());
        if (!keys.equals(boundKeys)) {
            loadedUrls.clear();
            boundKeys = keys;
        }
        iconStep = 1;
        bgStep = 1;
        landStep = 1;

        // If running and any loop lacks a pending tick, for example one stalled on a zero range,
        // start reschedules all three and also clears paused; otherwise restart does.
        if (running && (!handler.hasMessages(MSG_ICON) || !handler.hasMessages(MSG_BG) || !handler.hasMessages(MSG_LAND))) {
            start();
        } else {
            restart();
        }

        if (landView != null) {
            if (!loadedUrls.contains(bean.getType())) {
                ImageLoader.loadImage(AppContextProvider.getContext(), iconView, bean.getType(), new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Empty URLs are never recorded, so an empty one is requested again on
                        // each bind.
                        if (!TextUtils.isEmpty(bean.getType())) {
                            loadedUrls.add(bean.getType());
                        }
                        if (resource instanceof GlideBitmapDrawable) {
                            GlideBitmapDrawable drawable = (GlideBitmapDrawable) resource;
                            // The icon wraps at its full image width, the other layers at half.
                            iconRange = drawable.getIntrinsicWidth();
                        }
                        // start keeps current scroll positions, so each loaded image lets every
                        // layer continue with the new range.
                        if (running) {
                            start();
                        }
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide; the URL stays
                        // unrecorded, so the next bind tries it again.
                        return false;
                    }
                });
            }
            if (!loadedUrls.contains(bean.getUrl())) {
                ImageLoader.loadImage(AppContextProvider.getContext(), landView, bean.getUrl(), new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (resource instanceof GlideBitmapDrawable) {
                            GlideBitmapDrawable drawable = (GlideBitmapDrawable) resource;
                            // Example: a 3000 px land image gives landRange 1500.
                            landRange = drawable.getIntrinsicWidth() / 2;
                        }
                        if (!TextUtils.isEmpty(bean.getUrl())) {
                            loadedUrls.add(bean.getUrl());
                        }
                        if (running) {
                            start();
                        }
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }
                });
            }
            if (!loadedUrls.contains(bean.getId())) {
                ImageLoader.loadImage(AppContextProvider.getContext(), bgView, bean.getId(), new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (resource instanceof GlideBitmapDrawable) {
                            GlideBitmapDrawable drawable = (GlideBitmapDrawable) resource;
                            bgRange = drawable.getIntrinsicWidth() / 2;
                        }
                        if (!TextUtils.isEmpty(bean.getId())) {
                            loadedUrls.add(bean.getId());
                        }
                        if (running) {
                            start();
                        }
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }
                });
            }

            // This check comes last, so returning here still leaves the other three layers
            // requested.
            if (TextUtils.isEmpty(bean.getTitle())) {
                riverView.setImageDrawable(null);
                return;
            }
            if (!loadedUrls.contains(bean.getTitle())) {
                // The river has no range of its own, so this callback only records the URL and
                // restarts nothing.
                ImageLoader.loadImage(AppContextProvider.getContext(), riverView, bean.getTitle(), new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (!TextUtils.isEmpty(bean.getTitle())) {
                            loadedUrls.add(bean.getTitle());
                        }
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Resuming needs start, because restart leaves paused set.
     */
    public void pause() {
        paused = true;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Forgetting loaded URLs makes the next bind load every image into the new views.
     */
    public void setViews(ImageView iconView, ImageView bgView, ImageView landView, ImageView riverView) {
        this.iconView = iconView;
        this.bgView = bgView;
        this.landView = landView;
        this.riverView = riverView;
        loadedUrls.clear();
        // Icon range used until the icon image loads: 9/4 of the dimension in pixels, so 120 px
        // gives 270.
        this.iconRange = (int) (AppContextProvider.getContext().getResources().getDimension(R.dimen.task_center_dog_build_height) * 9.0f / 4.0f);
        restoreCache();
    }

    /**
     * Stores id, type, url and title, the background, icon, land and river URLs, as JSON under one
     * key; null stores an empty string, which restoreCache treats as nothing saved.
     */
    public void saveBean(SceneBean bean) {
        try {
            if (bean != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("build_bg", bean.getId());
                jsonObject.put("build_icon", bean.getType());
                jsonObject.put("land_img", bean.getUrl());
                jsonObject.put("river", bean.getTitle());
                ConfigStore.putString("key_dog_save_bg", jsonObject.toString());
            } else {
                ConfigStore.putString("key_dog_save_bg", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Absent keys become empty strings; a parse failure is printed and skips the bind.
     */
    private void restoreCache() {
        String cached = ConfigStore.getString("key_dog_save_bg", "");
        if (!TextUtils.isEmpty(cached)) {
            try {
                SceneBean bean = new SceneBean();
                JSONObject jsonObject = new JSONObject(cached);
                bean.setId(jsonObject.optString("build_bg", ""));
                bean.setType(jsonObject.optString("build_icon", ""));
                bean.setUrl(jsonObject.optString("land_img", ""));
                bean.setTitle(jsonObject.optString("river", ""));
                bind(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

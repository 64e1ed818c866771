/*
 * Static helpers for ads that are carried as NewsEntity items. They classify an ad from its local
 * type and source fields, and they draw logo and label views from entity data. Before a click
 * event is posted, they copy touch coordinates and page info into the entity. They also keep small
 * per-day values in ConfigStore and fetch ad tag info at most once a day on each return to the
 * foreground. Shared state is the lazily created Random and the ConfigStore keys
 * "ad_tag_info_get_time" and "ad_tag_info". Strategy keys are hashed with the current account id,
 * so what parseAdPosition caches depends on who is logged in when it runs.
 */
package android.support.shadow.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.shadow.AdConfig;
import android.support.shadow.bean.TouchPosition;
import android.support.shadow.click.AdEventPoster;
import android.support.shadow.interfaces.AdApi;
import android.support.shadow.model.AdSource;
import android.support.shadow.rewardvideo.display.RewardCallbackHolder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.pelraria.business.AppContextProvider;
import com.pelraria.business.app.base.LifecycleHooks;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.business.common.storage.prefs.ConfigStore;
import com.pelraria.business.encrypt.EncryptHelper;
import com.pelraria.business.request.RetrofitClient;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.utils.HashUtil;
import com.pelraria.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Misc ad utilities: type detection, SDK mapping, view helpers, UI operations.
 */
public class AdUtils {

    /**
     * Created on the first randomInt call and reused afterwards.
     */
    private static Random random;

    /**
     * An attached local third-party entity wins and gives 3; otherwise isdsp "1" gives 1 and
     * anything else, null included, gives 2.
     */
    public static int getAdSourceKind(NewsEntity item) {
        if (item.getLocalThirdPartyAdEntity() != null) return 3;
        return "1".equals(item.getIsdsp()) ? 1 : 2;
    }

    /**
     * Local ad type 1 marks a self ad, 3 a third-party ad, and any non-zero type counts for isAd;
     * a null item is never an ad.
     */
    public static boolean isSelfAd(NewsEntity item) {
        return item != null && item.getLocalAdType() == 1;
    }

    public static boolean isThirdPartyAd(NewsEntity item) {
        return item != null && item.getLocalAdType() == 3;
    }

    public static boolean isAd(NewsEntity item) {
        return item != null && item.getLocalAdType() != 0;
    }

    /**
     * Both "1" and "2" count here, unlike canDownloadAd, which accepts only "1".
     */
    public static boolean isDownloadAd(NewsEntity item) {
        return item != null && ("1".equals(item.getIsdownload()) || "2".equals(item.getIsdownload()));
    }

    /**
     * bound must be positive, since Random.nextInt throws IllegalArgumentException otherwise; the
     * result lies in [0, bound).
     */
    public static int randomInt(int bound) {
        if (random == null) random = new Random();
        return random.nextInt(bound);
    }

    public static void showLogo(ImageView logoView, NewsEntity entity) {
        showLogoOfSize(logoView, entity, 22);
    }

    /**
     * Scales the logo to widthDp wide and keeps its aspect ratio. A null view or entity leaves
     * everything untouched.
     */
    public static void showLogoOfSize(ImageView logoView, NewsEntity entity, int widthDp) {
        if (logoView == null) return;
        if (entity == null) return;
        if (entity.getLogoimg() == null || TextUtils.isEmpty(entity.getLogoimg().getSrc())) {
            // INVISIBLE rather than GONE, so the logo's space in the layout is kept.
            logoView.setVisibility(View.INVISIBLE);
            return;
        }
        int srcW = entity.getLogoimg().getImgwidth();
        int srcH = entity.getLogoimg().getImgheight();
        // A non-positive source width returns before the division below and leaves visibility as
        // it was.
        if (srcW <= 0) return;
        logoView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = logoView.getLayoutParams();
        lp.width = dpToPx(widthDp);
        // Aspect ratio is kept: for example, a 40x20 source at 22dp on density 2 gives width 44
        // and height (int)(20/40*44) = 22.
        lp.height = (int) (srcH * 1f / srcW * lp.width);
        logoView.setLayoutParams(lp);
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        String logoSrc = entity.getLogoimg().getSrc();
        // Two sentinel src values use bundled drawables instead of a network load.
        if ("R.drawable.gdt".equals(logoSrc)) {
            logoView.setImageResource(com.xyz.rundog.R.drawable.adv_logo_gdt);
            return;
        }
        if ("jinri".equals(logoSrc)) {
            logoView.setImageResource(com.xyz.rundog.R.drawable.adv_logo_ss);
            return;
        }
        AdConfig.loadImage(logoView.getContext(), logoView, entity.getLogoimg().getSrc());
    }

    /**
     * An up coordinate of 0 or below is treated as missing and replaced by the down coordinate:
     * down (120,300) with up (0,310) stores up (120,310).
     */
    public static void applyTouchCoords(NewsEntity entity, TouchPosition pos) {
        if (entity == null || pos == null) return;
        entity.setLocalDownX(pos.getDownX());
        entity.setLocalDownY(pos.getDownY());
        int testUpX = pos.getUpX();
        int testUpY = pos.getUpY();
        if (testUpX <= 0) {
            entity.setLocalUpX(pos.getDownX());
        } else {
            entity.setLocalUpX(testUpX);
        }
        if (testUpY <= 0) {
            entity.setLocalUpY(pos.getDownY());
        } else {
            entity.setLocalUpY(testUpY);
        }
    }

    /**
     * Codes are case-sensitive ("o" is lower case), "0" and "4" both give "dsp2", and any unknown
     * code, null included, is returned unchanged.
     */
    public static String mapAdSourceName(String src) {
        if ("0".equals(src)) return "dsp2";
        if ("1".equals(src)) return "union";
        if ("A".equals(src)) return "gdtsdk";
        if ("I".equals(src)) return "baidusdkopen";
        if ("H".equals(src)) return "gdtsdkopen";
        if ("E".equals(src)) return "jinrisdk";
        if ("2".equals(src)) return "hudong";
        if ("3".equals(src)) return "empty";
        if ("J".equals(src)) return "jinricheatsplash";
        if ("K".equals(src)) return "jinriverticalvideo";
        if ("P".equals(src)) return "YINGNA_JS";
        if ("Q".equals(src)) return "BAIDU_JS";
        if ("R".equals(src)) return "BAIDU_JSSDK";
        if ("4".equals(src)) return "dsp2";
        if ("W".equals(src)) return "ttbaidujs-sdk";
        if ("Y".equals(src)) return "YINGNA_JS2";
        if ("o".equals(src)) return "toutiaosdkmb";
        return src;
    }

    public static String[] getImeiInfo() {
        String[] info = new String[2];
        String code = AdConfig.getImei();
        // Only a 14- or 15-character IMEI is kept; anything else is reported as the text "null".
        // The first slot is "0" either way.
        if (TextUtils.isEmpty(code) || (code.length() != 14 && code.length() != 15)) {
            info[0] = "0";
            info[1] = "null";
            return info;
        }
        info[0] = "0";
        info[1] = code;
        return info;
    }

    public static void hideView(View view) {
        if (view == null) return;
        // Only a VISIBLE view is changed; an INVISIBLE view stays INVISIBLE.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    public static int dpToPx(int dp) {
        float density = AdConfig.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values half up: 22dp at density 2.75 is
        // 60.5, plus 0.5 gives 61.
        return (int) (dp * density + 0.5);
    }

    /**
     * Copies the ad source config into the entity's local page fields; weight and rank are stored
     * as strings.
     */
    public static void applyPageInfo(NewsEntity entity, AdSource cfg) {
        if (entity == null || cfg == null) return;
        entity.setLocalFromUrl(cfg.slotIdValue);
        entity.setLocalPageType(cfg.title);
        entity.setLocalPageNum("" + cfg.weight);
        entity.setLocalNewsType(cfg.appIdValue);
        entity.setLocalAdPosition(cfg.priority);
        entity.setLocalAdIdx("" + cfg.rank);
    }

    public static void registerActivityCallbacks(Application app) {
        if (app == null) return;
        // Each call registers another callback, so registering twice delivers each event twice.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {
                // This is the only non-empty hook: every destroyed activity is handed to
                // RewardCallbackHolder.
                RewardCallbackHolder.onRewardActivityShown(activity);
            }
        });
    }

    /**
     * With both non-empty, the shorter string comes first and a tie keeps (a, b). With one
     * non-empty, both slots get it. With both empty, both slots get b, which may be null or "".
     */
    public static String[] sortPair(String a, String b) {
        String[] arr = new String[2];
        if (!TextUtils.isEmpty(a) && !TextUtils.isEmpty(b)) {
            if (a.length() > b.length()) {
                arr[0] = b;
                arr[1] = a;
            } else {
                arr[0] = a;
                arr[1] = b;
            }
            return arr;
        }
        if (!TextUtils.isEmpty(a)) {
            arr[0] = a;
            arr[1] = a;
            return arr;
        }
        arr[0] = b;
        arr[1] = b;
        return arr;
    }

    public static boolean isHudongAd(NewsEntity item) {
        if (item == null) return false;
        return 2 == item.getLocalAdSource();
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view == null) return;
        view.setVisibility(visibility);
    }

    public static void fetchAdTagInfo() {
        // Kept final so the subscriber can stamp the fetch with the date of the request.
        final String today = AdConfig.getDateString();
        String lastFetch = ConfigStore.getString("ad_tag_info_get_time", "");
        // One fetch per calendar day: returns early when the stored date equals today's date
        // string.
        if (today.equals(lastFetch)) return;

        Map<String, String> query = new HashMap<>();
        query.put("ime", AdConfig.getImei());
        query.put("os", "android");
        query.put("uniqueid", AdConfig.getDeviceId());
        query.put("apptypeid", AdConfig.getAppTypeId());
        query.put("oaid", AdConfig.getOaid());
        query.put("aaid", AdConfig.getAaid());
        query.put("hispidc", AdConfig.getHisPidc());
        query.put("hispid", AdConfig.getHisPid());
        query.put("hiscidc", AdConfig.getHisCidc());
        query.put("hiscid", AdConfig.getHisCid());

        // The query map is passed through EncryptHelper.encryptMap before it is sent.
        Map<String, String> params = EncryptHelper.encryptMap(query);
        // The request runs on the io scheduler and is delivered on the main thread; errors and
        // completion are ignored.
        RetrofitClient.createServiceAlt(AdApi.class)
                .fetchNewsList(AdConfig.getHbaseUrl(), params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onNext(String response) {
                        // The response passes through EncryptHelper.encryptString before it is
                        // checked and stored.
                        String text = EncryptHelper.encryptString(response);
                        // Only a non-empty reply other than "{}" stamps the date, so a failed or
                        // empty fetch is retried on the next call the same day.
                        if (!TextUtils.isEmpty(text) && !text.equals("{}")) {
                            ConfigStore.putString("ad_tag_info_get_time", today);
                            ConfigStore.putString("ad_tag_info", text);
                        }
                    }
                });
    }

    /**
     * Action 1 or 2 gets download wording ("download" or "download now"); any other action gets
     * view wording ("view" or "view details"). compact picks the short form.
     */
    public static void setActionText(TextView textView, int action, boolean compact) {
        if (action == 1 || action == 2) {
            textView.setText(compact ? "下载" : "立即下载");
            return;
        }
        textView.setText(compact ? "查看" : "查看详情");
    }

    /**
     * The polling timestamp is written as soon as adv_position exists. Each slot is read under its
     * per-user hashed key but cached under "cash_strategy_" plus the plain key, the splash keys
     * too, which StrategyCenter reads.
     */
    public static void parseAdPosition(JSONObject obj) {
        try {
            if (!obj.has("adv_position")) return;
            // An adv_position that is not an object throws here, before the timestamp is written,
            // so nothing is cached.
            JSONObject positions = obj.getJSONObject("adv_position");
            AdConfig.putCacheLong("adv_polling_update_time", System.currentTimeMillis());
            saveCashStrategy("revideogoldcoin", positions);
            saveCashStrategy("revideojdgg", positions);
            saveCashStrategy("revideomrdj", positions);
            saveCashStrategy("revideobox", positions);
            saveCashStrategy("revideocheckin", positions);
            saveCashStrategy("revideogame1", positions);
            saveCashStrategy("revideogame2", positions);
            saveCashStrategy("revideogame3", positions);
            saveCashStrategy("rewardvideomxppt", positions);
            saveCashStrategy("rewardvideojddt", positions);
            saveCashStrategy("rewardvideoqfcj", positions);
            saveCashStrategy("rewardvideofkgz", positions);
            saveCashStrategy("rewardvideofxbx", positions);
            saveCashStrategy("rewardvideofood", positions);
            saveCashStrategy("rewardvideomrdt", positions);
            saveCashStrategy("popgoldcoin", positions);
            saveCashStrategy("bighome", positions);
            saveCashStrategy("popcheckin", positions);
            saveCashStrategy("bigtask", positions);
            saveCashStrategy("open_cold", positions);
            saveCashStrategy("open_warm", positions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the hashed key is absent, optString writes "", which overwrites the slot's previous
     * cached value.
     */
    private static void saveCashStrategy(String key, JSONObject positions) {
        if (positions == null) return;
        String hashed = hashKey(key);
        // hashKey returns "" or null when it cannot hash, and either one skips the write.
        if (TextUtils.isEmpty(hashed)) return;
        AdConfig.putCacheString("cash_strategy_" + key, positions.optString(hashed));
    }

    public static boolean openUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // A URL goes on only if it does not start with "http:" or "https:", so a web link returns
        // false while a custom-scheme link can be opened.
        if (!isNotHttpUrl(url)) return false;
        Intent browser = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // The Intent is resolved before startActivity is attempted, so an Intent that no app
        // handles returns false.
        if (!canResolveIntent(AdConfig.getContext(), browser)) return false;
        try {
            // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that
            // is not an Activity.
            browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AdConfig.getContext().startActivity(browser);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isNotHttpUrl(String url) {
        return !isHttpUrl(url);
    }

    public static boolean isHttpUrl(String url) {
        if (url == null) return false;
        return url.startsWith("http:") || url.startsWith("https:");
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        try {
            List<?> list = context.getPackageManager().queryIntentActivities(intent, 0);
            // True when at least one activity can handle the intent; any exception during the
            // query gives false.
            return !list.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public static String toNullString(String val) {
        return TextUtils.isEmpty(val) ? "null" : val;
    }

    /**
     * Stored as "<millis>#<value>"; an empty key or value returns without writing.
     */
    public static void saveTimestampedValue(String key, String value) {
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) return;
        ConfigStore.putString(key, System.currentTimeMillis() + "#" + value);
    }

    public static String getTimestampedValue(String key) {
        if (TextUtils.isEmpty(key)) return "";
        String stored = ConfigStore.getString(key, "");
        if (TextUtils.isEmpty(stored)) return "";
        // A value that itself contains '#' is cut short: "1700#a#b" returns only "a".
        String[] parts = stored.split("#");
        if (parts == null || parts.length < 2) return "";
        // A value is returned only on the calendar day it was written; an unparsable timestamp is
        // handled by StringUtils.toLong.
        if (DateUtils.isToday(StringUtils.toLong(parts[0]))) {
            return parts[1];
        }
        saveTimestampedValue(key, "");
        return "";
    }

    public static void setAdLabel(ImageView labelView, NewsEntity entity) {
        setAdLabelWithStyle(labelView, entity, false);
    }

    /**
     * Self ads without isshowadvlabel "1", and hudong ads, are hidden before the null check.
     * hideView accepts a null view, so this order works.
     */
    public static void setAdLabelWithStyle(ImageView labelView, NewsEntity entity, boolean isWhiteText) {
        if (isSelfAd(entity) && !"1".equals(entity.getIsshowadvlabel())) {
            hideView(labelView);
            return;
        }
        if (isHudongAd(entity)) {
            hideView(labelView);
            return;
        }
        if (labelView == null) return;
        // A self ad with a corner-mark URL loads it asynchronously, with adv_label as placeholder
        // and as fallback; without a URL it shows adv_label.
        if (isSelfAd(entity)) {
            String corner = entity.getCornermark();
            if (TextUtils.isEmpty(corner)) {
                labelView.setImageResource(com.xyz.rundog.R.drawable.adv_label);
            } else {
                com.pelraria.lib.common.image.ImageLoader.loadBitmap(labelView.getContext(), corner,
                        com.xyz.rundog.R.drawable.adv_label,
                        new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                labelView.setImageResource(com.xyz.rundog.R.drawable.adv_label);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                labelView.setImageBitmap(resource);
                            }
                        });
            }
            return;
        }
        int resId;
        // isWhiteText picks getAdLabelRes, which always returns a drawable. Otherwise getAdLogoRes
        // gives -1 for most ads, and the label is then hidden.
        if (isWhiteText) {
            resId = getAdLabelRes(entity);
        } else {
            resId = getAdLogoRes(entity);
        }
        if (resId > 0) {
            setViewVisibility(labelView, View.VISIBLE);
            labelView.setImageResource(resId);
            return;
        }
        hideView(labelView);
    }

    public static int getAdLabelRes(NewsEntity entity) {
        int src = entity.getLocalAdSource();
        // Only a third-party ad with local source 9 gets the special logo.
        if (isThirdPartyAd(entity) && src == 9) {
            return com.xyz.rundog.R.drawable.adv_logo_ss_plus;
        }
        return com.xyz.rundog.R.drawable.adv_label;
    }

    public static int getAdLogoRes(NewsEntity entity) {
        int src = entity.getLocalAdSource();
        if (isThirdPartyAd(entity) && src == 9) {
            return com.xyz.rundog.R.drawable.adv_logo_ss;
        }
        return -1;
    }

    /**
     * All four conditions must hold: a self ad, isdownload exactly "1", a non-empty url and a
     * non-null adsObject.
     */
    public static boolean canDownloadAd(NewsEntity entity) {
        return isSelfAd(entity)
                && "1".equals(entity.getIsdownload())
                && !TextUtils.isEmpty(entity.getUrl())
                && entity.adsObject != null;
    }

    /**
     * Only these provider names map; any other gives null, which callers must handle.
     */
    public static String mapSdkName(String provider) {
        if ("gdtsdk".equals(provider)) return "gdtsdk";
        if ("jinrisdk".equals(provider) || "toutiaosdkmb".equals(provider)) return "toutiaosdk";
        if ("jinriverticalvideo".equals(provider)) return "toutiaosdkdraw";
        return null;
    }

    public static String prefixAdCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            // Example: "x1" gives "AX1"; toUpperCase uses the default locale.
            return "A" + code.toUpperCase();
        }
        return "";
    }

    /**
     * Hashes the account id joined with the key and keeps the first 16 characters, so the same key
     * gives different hashes for different accounts. An empty key gives "".
     */
    public static String hashKey(String key) {
        if (TextUtils.isEmpty(key)) return "";
        String result = null;
        try {
            result = HashUtil.hash(UserManager.getAccountId() + key);
            if (result != null) {
                result = result.substring(0, 16);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Stored as "<millis>,<count>". The count resets to 1 on a new day and otherwise grows: a
     * stored count of 3 from today writes and returns 4. An empty key returns 1 without storing.
     */
    public static int incrementDailyCount(String key) {
        if (TextUtils.isEmpty(key)) return 1;
        String stored = ConfigStore.getString(key, "");
        int count = 1;
        if (!TextUtils.isEmpty(stored)) {
            String[] parts = stored.split(",");
            // A stored value without a comma, or with a non-numeric first part, throws here.
            long timestamp = Long.valueOf(parts[0]);
            int prev = StringUtils.toInt(parts[1]);
            if (DateUtils.isToday(timestamp)) {
                count = prev + 1;
            }
        }
        ConfigStore.putString(key, System.currentTimeMillis() + "," + count);
        return count;
    }

    public static void bindAdView(NewsEntity entity, View targetView, TouchPosition touch, boolean fullDisplay) {
        if (entity == null) return;
        // Coordinates are normalized into the entity first, so the posted event sees the filled-in
        // up coordinates.
        applyTouchCoords(entity, touch);
        AdEventPoster.postFull(entity.getLocalAdPosition(), targetView, touch, entity, fullDisplay);
    }

    /**
     * Needs laid-out views, since getWidth and getHeight are 0 before layout; returns null if
     * either view is null.
     */
    public static FrameLayout.LayoutParams buildAdLabelParams(NativeAdContainer container, View adInfo) {
        if (container == null || adInfo == null) return null;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        int totalSpace = container.getWidth() - container.getPaddingLeft()
                - container.getPaddingRight() - adInfo.getWidth();
        // Half of the free width centers the label under adInfo: a container 1080 wide with no
        // padding and a 200-wide adInfo gives 440, plus 2dp.
        int rightOffset = totalSpace / 2;
        if (rightOffset >= 0) {
            lp.rightMargin = rightOffset + DensityUtils.dp2px(2);
        }
        int[] viewPos = new int[2];
        adInfo.getLocationInWindow(viewPos);
        int[] parentPos = new int[2];
        container.getLocationInWindow(parentPos);
        // Window coordinates give the gap from adInfo's bottom to the container's bottom, plus
        // 1dp; a negative gap leaves bottomMargin at 0.
        int bottomOffset = (parentPos[1] + container.getHeight() - viewPos[1] - adInfo.getHeight())
                + DensityUtils.dp2px(1);
        if (bottomOffset >= 0) {
            lp.bottomMargin = bottomOffset;
        }
        return lp;
    }

    /**
     * Runs on every return to foreground; fetchAdTagInfo itself limits fetching to once per day.
     * A return to a screen that is not itself a splash (the launcher's cold splash or the warm
     * one) shows the warm splash over it.
     */
    public static LifecycleHooks.Callback activityCallback = new LifecycleHooks.Callback() {
        @Override
        public void onForeground(Activity activity) {
            AdUtils.fetchAdTagInfo();
            if (!(activity instanceof android.support.shadow.splash.controller.SplashController.SplashListener)) {
                activity.startActivity(new Intent(activity, android.support.shadow.splash.activity.WarmSplashActivity.class));
            }
        }

        @Override
        public void onBackground(Activity activity) {}
    };
}

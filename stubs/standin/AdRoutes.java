// Stand-in for the ad back end the ad layer calls by literal host (AdConfig): the realtime and
// cached DSP ad lists and the ad tag fetch (native.example), the union ad api (union.example) and
// the report endpoints (report.example), plus the images, landing pages, videos and APKs its ads
// point at. Other hosts go to OuterRoutes; anything else is left to the game routes (null).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each ad request reads its slot from the paramjson field and the form fields, clamps the ad count
 * to 1..10, and reserves that many serials from a per-slot counter, so serials carry on across
 * requests for the same slot id. Odd serials become app-download ads, and a slot named with
 * "video" gets VAST tracking events. Requests to the report host are logged as "path adId" before
 * they are answered, and reports() hands back a copy of that log. A null reply leaves the request
 * to the next handler.
 */
public class AdRoutes {

    private static final String NATIVE = "https://native.example";
    private static final String REPORT = "https://report.example";
    /** Ads stay valid (cachetime, realendtime) for thirty days. */
    private static final long VALID_MS = 30L * 24 * 60 * 60 * 1000;
    /** The VAST event codes AdActionHelper reads from adtracking, with the macros it fills. */
    private static final String[][] VAST_EVENTS = {
            {"0", "&vt=__VIDEO_TIME__&bt=__BEGIN_TIME__&et=__END_TIME__&ff=__PLAY_FIRST_FRAME__"
                    + "&lf=__PLAY_LAST_FRAME__&sc=__SCENE__&ty=__TYPE__&bh=__BEHAVIOR__&st=__STATUS__"},
            {"1", ""}, {"2", ""}, {"3", "&progress=${PROGRESS}"}, {"4", ""}, {"5", ""}, {"6", ""},
            {"7", "&progress=${PROGRESS}"}, {"12", ""},
            {"17", "&dx=__DOWN_X__&dy=__DOWN_Y__&ux=__UP_X__&uy=__UP_Y__"}, {"20", ""},
            {"21", "&dx=${DOWNX}&dy=${DOWNY}&ux=${UPX}&uy=${UPY}"}, {"22", ""}, {"29", ""}, {"33", ""}};
    private static final String CLICK_MACROS = "&dx=__DOWN_X__&dy=__DOWN_Y__&ux=__UP_X__&uy=__UP_Y__"
            + "&w=__WIDTH__&h=__HEIGHT__&ts=__UTC_TS__";

    private final OuterRoutes outer = new OuterRoutes();
    /** Ads served so far per slot id; an ad's serial is its place in that count. */
    private final Map<String, Integer> servedPerSlot = new HashMap<>();

    public GameServer.Response handle(GameServer.Request r) {
        String host = r.host == null ? "" : r.host.toLowerCase(Locale.ROOT);
        String path = r.path;
        if ("report.example".equals(host)) {
            record(path, r);
        }
        switch (host) {
            case "report.example":
                // sdkclick/sdkshow/sdknewrequest/sdkreturn/sdkreport and the tracking URLs of the
                // ads below; callers ignore the reply.
                return path.startsWith("/apppubliclogs/") || path.startsWith("/track/") || path.startsWith("/union/")
                        ? GameServer.Response.json("{\"code\":0}") : null;
            case "union.example":
                return "/union/api".equals(path) ? unionAds(r) : null;
            case "native.example":
                return nativeHost(r, path);
            default:
                return outer.handle(r);
        }
    }

    private GameServer.Response nativeHost(GameServer.Request r, String path) {
        if ("/appnative/appinstant".equals(path)) {
            // Realtime: reqtype "1" (the union scene) gets union ads, anything else DSP ads.
            return information(r, !"1".equals(r.param("reqtype")));
        } else if ("/appnative/appcache".equals(path)) {
            return information(r, true);
        } else if ("/appnative/hbaselink".equals(path)) {
            return adTags(r);
        } else if (path.startsWith("/img/")) {
            return image(path);
        } else if (path.startsWith("/landing/")) {
            String id = name(path);
            return Media.html("Stand-in ad " + id, "<p>Landing page of ad " + id + ".</p>"
                    + "<p><a href=\"" + NATIVE + "/landing/" + id + ".html?more=1\">More</a></p>");
        } else if (path.startsWith("/video/")) {
            return Media.file("video/mp4", Media.mp4());
        } else if (path.startsWith("/apk/")) {
            Map<String, byte[]> entries = new LinkedHashMap<>();
            entries.put("AndroidManifest.xml", Media.binaryManifest(name(path)));
            entries.put("classes.dex", new byte[0]);
            return Media.file("application/vnd.android.package-archive", Media.zip(entries));
        }
        return null;
    }

    /** What one ad request asked for. */
    private static class Slot {
        String slotId;
        String pageType;
        String appId;
        int count;
        boolean video;
        boolean splash;
    }

    /** Reads the slot from the paramjson field, with the form fields where the request has them. */
    private static Slot slot(GameServer.Request r) {
        JsonObject json = new JsonObject();
        try {
            JsonElement parsed = JsonParser.parseString(r.param("paramjson"));
            if (parsed.isJsonObject()) {
                json = parsed.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // no paramjson: the form fields alone
        }
        Slot slot = new Slot();
        slot.slotId = text(json, "slotid", "null");
        slot.pageType = r.param("pgtype").isEmpty() ? slot.slotId : r.param("pgtype");
        slot.appId = r.params.containsKey("appid") ? r.param("appid") : text(json, "appid", "null");
        String count = r.params.containsKey("adcount") ? r.param("adcount") : text(json, "adcount", "1");
        try {
            slot.count = Math.max(1, Math.min(10, Integer.parseInt(count.trim())));
        } catch (NumberFormatException e) {
            slot.count = 1;
        }
        String names = (slot.pageType + " " + slot.slotId).toLowerCase(Locale.ROOT);
        slot.video = names.contains("video");
        slot.splash = "open".equals(slot.pageType) || "AOPEN".equals(slot.slotId);
        return slot;
    }

    private static String text(JsonObject json, String key, String fallback) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    /** appinstant / appcache: an InformationEntity with the slot's ads. */
    private GameServer.Response information(GameServer.Request r, boolean dsp) {
        Slot slot = slot(r);
        int first = reserve(slot);
        JsonArray data = ads(slot, first, dsp);
        JsonObject json = new JsonObject();
        json.addProperty("stat", "1");
        json.addProperty("info", "ok");
        json.addProperty("newkey", slot.slotId + "-" + first);
        json.addProperty("endkey", slot.slotId + "-" + (first + slot.count - 1));
        json.addProperty("count", String.valueOf(slot.count));
        json.addProperty("cachesize", slot.count);
        json.addProperty("maxnum", String.valueOf(slot.count));
        json.add("data", data);
        json.addProperty("callback_params", callbackParams(slot, first));
        return GameServer.Response.json(json.toString());
    }

    /** union/api: a GLCacheAdResponce with the slot's union ads. */
    private GameServer.Response unionAds(GameServer.Request r) {
        Slot slot = slot(r);
        int first = reserve(slot);
        JsonObject json = new JsonObject();
        json.add("data", ads(slot, first, false));
        json.addProperty("cachesize", slot.count);
        json.addProperty("status", 1);
        json.addProperty("requesttime", String.valueOf(System.currentTimeMillis()));
        json.addProperty("cachemaxsize", slot.count);
        json.addProperty("callback_params", callbackParams(slot, first));
        return GameServer.Response.json(json.toString());
    }

    /** Saved by the app and sent back as callback_params; it must hold no '#'. */
    private static String callbackParams(Slot slot, int first) {
        return "slot=" + slot.slotId + "&serial=" + first + "&t=" + System.currentTimeMillis();
    }

    private synchronized int reserve(Slot slot) {
        Integer served = servedPerSlot.get(slot.slotId);
        int first = served == null ? 0 : served;
        servedPerSlot.put(slot.slotId, first + slot.count);
        return first;
    }

    private JsonArray ads(Slot slot, int first, boolean dsp) {
        JsonArray data = new JsonArray();
        for (int i = 0; i < slot.count; i++) {
            // Every other ad of a slot is an app-download ad.
            int serial = first + i;
            data.add(ad(slot, serial, dsp, serial % 2 == 1));
        }
        return data;
    }

    /** One NewsEntity, in the field names Gson fills it by. */
    private static JsonObject ad(Slot slot, int serial, boolean dsp, boolean download) {
        String id = slot.slotId + "-" + serial;
        String query = "?adv=" + enc(id) + "&slot=" + enc(slot.slotId) + "&pg=" + enc(slot.pageType);
        String app = "com.standin.game" + serial;
        String title = (download ? "Stand-in game " : "Stand-in offer ") + serial + " for " + slot.pageType;
        long now = System.currentTimeMillis();
        JsonObject ad = new JsonObject();
        ad.addProperty("adv_id", id);
        ad.addProperty("requestid", Media.md5(id + now).substring(0, 16));
        ad.addProperty("slotidval", slot.slotId);
        ad.addProperty("appId", slot.appId);
        ad.addProperty("topic", title);
        ad.addProperty("title", title);
        ad.addProperty("summary", title + ": tap to see more");
        ad.addProperty("desc", "Ad " + id + " served for " + slot.pageType);
        ad.addProperty("source", "Stand-in advertiser");
        ad.addProperty("adsource", dsp ? "dsp" : "union");
        ad.addProperty("isadv", "1");
        ad.addProperty("isshowadvlabel", "1");
        ad.addProperty("isdsp", dsp ? "1" : "0");
        ad.addProperty("isdownload", download ? "1" : "0");
        ad.addProperty("isfclose", "0");
        ad.addProperty("isfilterclickrep", 1);
        ad.addProperty("isclientreport", dsp ? 0 : 1);
        ad.addProperty("template", "1");
        ad.addProperty("rating", "4.6");
        ad.addProperty("comments", String.valueOf(1000 + serial));
        ad.addProperty("url", NATIVE + "/landing/" + enc(id) + ".html" + query + (dsp ? "" : CLICK_MACROS));
        ad.addProperty("iconurl", NATIVE + "/img/100x100/icon-" + enc(id) + ".png");
        int[] big = slot.splash ? new int[]{1080, 1920} : new int[]{690, 388};
        ad.add("lbimg", images(big[0], big[1], "lb-" + id));
        ad.add("miniimg", images(228, 152, "mini-" + id));
        JsonObject logo = new JsonObject();
        logo.addProperty("imgwidth", 60);
        logo.addProperty("imgheight", 30);
        logo.addProperty("src", NATIVE + "/img/60x30/logo.png");
        ad.add("logoimg", logo);
        if (slot.splash) {
            ad.addProperty("isfullscreen", 1);
        }
        if (slot.video) {
            ad.addProperty("video_link", NATIVE + "/video/" + enc(id) + ".mp4");
        }
        if (download) {
            ad.addProperty("packagename", app);
            ad.addProperty("downloadurl", NATIVE + "/apk/" + app + ".apk");
        }
        if (dsp) {
            ad.add("showrep", urls(REPORT + "/track/insert" + query));
            ad.add("inviewrep", urls(REPORT + "/track/show" + query));
            ad.add("clickrep", urls(REPORT + "/track/click" + query));
            if (download) {
                ad.add("downloadrep", urls(REPORT + "/track/download" + query));
            }
        } else {
            ad.addProperty("reporturl", REPORT + "/union/report");
            ad.add("showrep", urls(REPORT + "/track/show" + query));
            ad.add("clickrep", urls(REPORT + "/track/click" + query + CLICK_MACROS));
            if (download) {
                ad.add("startdownloadrep", urls(REPORT + "/track/startdownload" + query));
                ad.add("finishdownloadrep", urls(REPORT + "/track/finishdownload" + query));
                ad.add("startinstallrep", urls(REPORT + "/track/startinstall" + query));
                ad.add("finishinstallrep", urls(REPORT + "/track/finishinstall" + query));
                ad.add("activerep", urls(REPORT + "/track/active" + query));
            }
        }
        // Monitor URLs by event: "1" show and "2" click for every ad, the VAST codes for videos.
        JsonObject tracking = new JsonObject();
        for (String[] event : slot.video ? VAST_EVENTS : new String[][]{{"1", ""}, {"2", ""}}) {
            tracking.add(event[0], urls(REPORT + "/track/m" + event[0] + query + event[1] + "&ts=$TS"));
        }
        ad.add("adtracking", tracking);
        ad.addProperty("cachetime", now + VALID_MS);
        ad.addProperty("realendtime", now + VALID_MS);
        return ad;
    }

    private static JsonArray images(int width, int height, String name) {
        JsonObject image = new JsonObject();
        image.addProperty("imgwidth", width);
        image.addProperty("imgheight", height);
        image.addProperty("src", NATIVE + "/img/" + width + "x" + height + "/" + enc(name) + ".png");
        JsonArray list = new JsonArray();
        list.add(image);
        return list;
    }

    private static JsonArray urls(String url) {
        JsonArray list = new JsonArray();
        list.add(url);
        return list;
    }

    /** hbaselink: the device's ad tags, a JSON text the app stores and sends back as hbasejson. */
    private GameServer.Response adTags(GameServer.Request r) {
        JsonObject json = new JsonObject();
        json.addProperty("uniqueid", r.param("uniqueid"));
        json.addProperty("apptypeid", r.param("apptypeid"));
        json.addProperty("os", r.param("os"));
        json.addProperty("date", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()));
        JsonArray tags = new JsonArray();
        tags.add("game");
        tags.add("casual");
        json.add("tags", tags);
        return GameServer.Response.json(json.toString());
    }

    /** /img/<w>x<h>/<name>.png: a PNG of that size (64x64 when the path names none). */
    private static GameServer.Response image(String path) {
        int width = 64;
        int height = 64;
        String[] parts = path.split("/");
        if (parts.length > 3) {
            String[] size = parts[2].split("x");
            try {
                width = Math.max(1, Math.min(2048, Integer.parseInt(size[0])));
                height = Math.max(1, Math.min(2048, Integer.parseInt(size[1])));
            } catch (RuntimeException ignored) {
                // not a size: keep 64x64
            }
        }
        return Media.file("image/png", Media.png(width, height, path));
    }

    /** The last path segment without its extension. */
    private static String name(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        return dot > 0 ? last.substring(0, dot) : last;
    }

    private static String enc(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each report received (path, then the ad it names), in order. */
    private final List<String> reports = new ArrayList<>();

    private synchronized void record(String path, GameServer.Request r) {
        String ad = r.params.containsKey("adv") ? r.param("adv") : r.params.containsKey("adv_id") ? r.param("adv_id") : r.param("ad_id");
        reports.add(path + " " + ad);
    }

    /** The reports received so far: "path adId" each. */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }
}

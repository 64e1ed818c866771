/*
 * Handles tracking links from ad pages and appends a token suffix to URLs. handleTrackingUrl
 * claims any URL with the tracking scheme and decodes the remainder as a JSON string. When the
 * entity has a web callback URL, it queues a TrackingTask. The task runs on the AdEventBus
 * executor, adds request, app, user and device fields to that JSON, and encrypts it with
 * XMEncryptUtil. It then sends the result as a single query parameter through a blocking Retrofit
 * call whose result is ignored.
 */
package android.support.shadow.click;

import android.support.shadow.AdConfig;
import android.support.shadow.ServiceLocator;
import android.support.shadow.impl.RequestExecutor;
import android.support.shadow.interfaces.AdApiProvider;
import android.support.shadow.interfaces.AdConfigService;
import android.support.shadow.interfaces.AdEventBus;
import android.support.shadow.interfaces.Priority;
import android.support.shadow.interfaces.Task;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.model.AdSource;
import android.support.shadow.utils.StringUtils;
import android.text.TextUtils;

import com.pelraria.business.AppContextProvider;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.user.UserManager;
import com.pelraria.busniess.news.newsstream.bean.NewsEntity;
import retrofit2.Call;
import com.xm.xmcommon.business.encrypt.XMEncryptUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class TrackingUrls {

    /**
     * Returns true whenever the URL carries the tracking scheme and the entity is non-null, even
     * if nothing is sent because the callback URL is empty. False tells the caller the URL is not
     * a tracking link.
     */
    public static boolean handleTrackingUrl(String url, NewsEntity entity) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final String SCHEME_TRACKING = "adsdk://mediation/tracking";
        if (!url.startsWith(SCHEME_TRACKING)) {
            return false;
        }
        if (entity == null) {
            return false;
        }
        sendTracking("tracking", URLDecoder.decode(url.replace(SCHEME_TRACKING + "/", "")), entity);
        return true;
    }


    /**
     * Repeat calls leave one suffix: _XYZ_ joined to the configured token is added only if the URL
     * does not already end with it. A null or empty URL comes back unchanged.
     */
    public static String appendSignature(String url) {

        String token = "_XYZ_" + ServiceLocator.get(AdConfigService.class).getToken();
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.endsWith(token)) {
            return url;
        }
        url += token;
        return url;
    }


    private static void sendTracking(String reportUrl, String jsonInfo, NewsEntity entity) {
        // Only the tracking label does anything; any other label returns without work.
        if ("tracking".equals(reportUrl)) {
            String url = entity.getWebCallbackUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Request info and its source may be null; the task then writes the text null for the
            // fields they supply.
            AdRequestInfo info = entity.requestInfo;
            AdSource pageInfo = info == null ? null : info.source;
            TrackingTask task = new TrackingTask(
                    url,
                    jsonInfo,
                    entity.getRequestid(),
                    entity.getSource(),
                    entity.getClickTime(),
                    entity.getWebCallbackParams(),
                    info,
                    pageInfo);

            ((RequestExecutor) ServiceLocator.get(AdEventBus.class).getExecutor()).submit(task);
            return;
        }
    }

    /**
     * Blocks the task thread on Call.execute. The response is not read and any failure is
     * swallowed, so a tracking send is best effort.
     */
    private static void requestUrl(final String url) {

        Call<ResponseBody> callback = ServiceLocator.get(AdApiProvider.class).getApi()
                .getAdPageWithAgent(url, ServiceLocator.get(AdConfigService.class).getUserAgent());
        try {
            callback.execute();
        } catch (Throwable e) {

        }
    }

    private static class TrackingTask implements Task {

        /**
         * url starts as the callback base and is replaced in run by the full request URL, so a
         * second run on one instance would append a second query string.
         */
        private String url;
        private String json;

        private String requestId;
        private String source;
        private long clickTime;
        private String webParams;

        private AdRequestInfo requestInfo;
        private AdSource pageInfo;

        public TrackingTask(String url, String json, String requestId, String source, long clickTime, String webParams, AdRequestInfo info, AdSource pageInfo) {
            this.url = url;
            this.json = json;
            this.requestId = requestId;
            this.source = source;
            this.clickTime = clickTime;
            this.webParams = webParams;

            this.requestInfo = info;
            this.pageInfo = pageInfo;
        }

        @Override
        public Priority getPriority() {
            return Priority.NORMAL;
        }

        @Override
        public void run() {

            try {
                // Any exception, from malformed JSON to encryption, ends the task silently, so
                // nothing is sent.
                JSONObject object = new JSONObject(json);
                object.put("source", StringUtils.orNullString(source));
                object.put("web_callback_params", StringUtils.orNullString(webParams));
                object.put("pgtype", pageInfo == null ? "null" : StringUtils.orNullString(pageInfo.title));
                object.put("apptypeid", StringUtils.orNullString(AdConfig.getAppTypeId()));
                object.put("tagid", requestInfo == null ? "null" : StringUtils.orNullString(requestInfo.positionId));
                object.put("appid", requestInfo == null ? "null" : StringUtils.orNullString(requestInfo.appId));

                // The sign field is AdConfig.getMd5 over the request id followed by the account
                // mid, with no separator; the same mid is also sent as muid.
                String requestId = this.requestId;
                String muid = AccountManager.getInstance(AppContextProvider.getContext()).getMid();
                String sign = StringUtils.orNullString(AdConfig.getMd5(requestId + muid));
                object.put("sign", sign);
                object.put("req_id", StringUtils.orNullString(requestId));
                object.put("imei", StringUtils.orNullString(AdConfig.getImei()));
                object.put("deviceid", StringUtils.orNullString(AdConfig.getDeviceId()));
                object.put("muid", StringUtils.orNullString(muid));

                object.put("accid", StringUtils.orNullString(UserManager.getAccountId()));
                object.put("appqid", StringUtils.orNullString(AdConfig.getAppQid()));
                object.put("appver", StringUtils.orNullString(AdConfig.getAppVersion()));
                object.put("appverint", StringUtils.orNullString(AdConfig.getAppChannelName()));
                object.put("osversion", StringUtils.orNullString(UserManager.getOsVersion()));
                object.put("device", StringUtils.orNullString(UserManager.getDevice()));
                object.put("devicebrand", StringUtils.orNullString(UserManager.getDeviceBrand()));
                object.put("network", StringUtils.orNullString(UserManager.getNetwork()));
                object.put("istourist", StringUtils.orNullString(UserManager.getIsTourist()));

                object.put("oaid", StringUtils.orNullString(UserManager.getOaid()));
                object.put("aaid", StringUtils.orNullString(UserManager.getAaid()));
                object.put("appvers", StringUtils.orNullString(UserManager.getAppVer()));
                object.put("appversint", StringUtils.orNullString(UserManager.getAppVerInt()));
                object.put("basestation", StringUtils.orNullString(UserManager.getBaseStation()));
                object.put("coordtime", StringUtils.orNullString(AdConfig.getCurrentTimeMillisText()));
                object.put("devicetype", "1");
                object.put("imsi", StringUtils.orNullString(AdConfig.getSdkVersionName()));
                object.put("installtime", StringUtils.orNullString(AdConfig.getBrandName()));
                object.put("lat", StringUtils.orNullString(UserManager.getLat()));
                object.put("lng", StringUtils.orNullString(UserManager.getLng()));
                object.put("mac", StringUtils.orNullString(AdConfig.getIdentifier(AdConfig.getContext())));
                object.put("operatortype", StringUtils.intToString(AdConfig.getNetworkType(AdConfig.getContext())));
                object.put("packagename", StringUtils.orNullString(AdConfig.getContext().getPackageName()));
                object.put("screenheight", StringUtils.intToString(AdConfig.getScreenHeight()));
                object.put("screenwidth", StringUtils.intToString(AdConfig.getScreenWidth()));
                object.put("useragent", StringUtils.orNullString(ServiceLocator.get(AdConfigService.class).getUserAgent()));
                object.put("adsdkver", StringUtils.orNullString("null"));

                object.put("province", StringUtils.orNullString(UserManager.getProvince()));
                object.put("city", StringUtils.orNullString(UserManager.getCity()));

                // click_time is the entity's click time captured when the task was created, not
                // when it runs.
                object.put("click_time", StringUtils.longToString(clickTime));

                String data = object.toString();

                String encode = XMEncryptUtil.encryptJavaBase64(data);
                // The encrypted text is URL-encoded so characters reserved in a query string
                // survive the request.
                String urlEncoded = URLEncoder.encode(encode);

                // The parameter is joined with a question mark, so the callback URL must not
                // already carry a query.
                url = url + "?rOSwHu=" + urlEncoded;

                requestUrl(url);

            } catch (Exception ignore) {

            }
        }

        @Override
        public String getName() {
            return "dspFormTracking";
        }
    }
}

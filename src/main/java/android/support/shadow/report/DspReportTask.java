/*
 * Posts one encrypted statistics report to each DSP URL held by a DspParams, then fetches that
 * object's callback URLs. It is a Task with normal priority and the name DSP_REPORT. run looks up
 * the API and the config service from ServiceLocator. sendReport merges device values from the
 * config service with ad values from DspParams into one map per URL. Each request runs
 * synchronously on the calling thread, and any Throwable is dropped, so one failed URL does not
 * stop the rest.
 */
package android.support.shadow.report;

import android.support.shadow.ServiceLocator;
import android.support.shadow.bean.TouchPosition;
import android.support.shadow.interfaces.AdApi;
import android.support.shadow.interfaces.AdApiProvider;
import android.support.shadow.interfaces.AdConfigService;
import android.support.shadow.interfaces.Priority;
import android.support.shadow.interfaces.Task;
import android.text.TextUtils;

import com.pelraria.business.encrypt.EncryptHelper;
import retrofit2.Call;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

public class DspReportTask implements Task {
    private static final Priority DEFAULT_PRIORITY = Priority.NORMAL;

    private DspParams params;

    public DspReportTask(DspParams params) {
        this.params = params;
    }

    @Override
    public Priority getPriority() {
        return DEFAULT_PRIORITY;
    }

    @Override
    public void run() {
        String[] urls = params.getDspUrls();
        // Returning here also skips the callback URLs. Callbacks are therefore only fetched when
        // at least one DSP URL exists.
        if (urls == null || urls.length == 0) {
            return;
        }

        AdApi api = ServiceLocator.get(AdApiProvider.class).getApi();
        AdConfigService service = ServiceLocator.get(AdConfigService.class);

        for (String url : urls) {
            // Null and empty entries are skipped. Every other entry gets its own freshly built map
            // and its own post.
            if (!TextUtils.isEmpty(url)) {
                sendReport(url, api, params, service);
            }
        }

        // Runs only after every DSP post has returned, because each post blocks until it is done.
        sendUrls(params.getCallbackUrls(), api);
    }

    /**
     * The ad values taken from params are never null, since their getters substitute "null".
     * Values from the config service are put in exactly as that service returns them.
     */
    private void sendReport(String url, AdApi api, final DspParams params, AdConfigService service) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("softtype", service.getSoftType());
        paramMap.put("softname", service.getSoftName());
        paramMap.put("fr_url", params.getFrUrl());
        paramMap.put("gg_url", params.getGgUrl());
        paramMap.put("gg_id", params.getGgId());
        paramMap.put("ime", service.getImei());
        paramMap.put("appqid", service.getQid());
        paramMap.put("apptypeid", service.getTypeId());
        paramMap.put("ver", service.getVersion());
        paramMap.put("os", service.getOs());
        paramMap.put("ttaccid", service.getTtAccId());
        paramMap.put("appver", service.getAppVersion());
        paramMap.put("deviceid", service.getDeviceId());
        paramMap.put("accurateurl", params.getAccurateUrl());
        paramMap.put("pgtype", params.getPgType());
        paramMap.put("adpgnum", params.getAdPgNum());
        paramMap.put("adidx", params.getAdIdx());
        paramMap.put("dspver", params.getDspVer());
        paramMap.put("apiver", params.getApiVer());
        paramMap.put("isretreatad", params.getIsRetreatAd());
        paramMap.put("Status", params.getStatus());
        paramMap.put("vendor", service.getVendor());
        paramMap.put("network", service.getNetwork());
        paramMap.put("operatortype", service.getOperatorType());
        paramMap.put("position", service.getPosition());
        paramMap.put("city", service.getCity());
        paramMap.put("isdownload", params.getIsDownload());
        paramMap.put("isfirst", params.getIsFirst());
        paramMap.put("slotidval", params.getSlotIdVal());
        // These keys have no source in this code, so they are sent as the fixed text "null", or
        // "0" for isflagship.
        paramMap.put("frequency", "null");
        paramMap.put("deepness", "null");
        paramMap.put("reqtime", "null");
        paramMap.put("timerunner", "null");
        paramMap.put("isflagship", "0");
        paramMap.put("iscustomimei", service.getIsCustomImei());
        paramMap.put("gametype", params.getGameType());
        paramMap.put("userpath", "null");
        paramMap.put("hadesapp", "null");
        paramMap.put("appid", params.getAppId());
        paramMap.put("tagid", params.getTagId());
        paramMap.put("oaid", service.getOaid());
        paramMap.put("aaid", service.getAaid());
        paramMap.put("template", params.getTemplate());
        paramMap.put("isfclose", params.getIsFClose());
        String hispidc = service.getHisPidc();
        paramMap.put("hispidc", hispidc);
        String hispid = service.getHisPid();
        paramMap.put("hispid", hispid);
        String hiscidc = service.getHisCidc();
        paramMap.put("hiscidc", hiscidc);
        String hiscid = service.getHisCid();
        paramMap.put("hiscid", hiscid);
        String srcplat = service.getSrcPlat();
        paramMap.put("srcplat", srcplat);
        String srcqid = service.getSrcQid();
        paramMap.put("srcqid", srcqid);

        // Example: adType 2 with width 320, height 50 and down point 10,20 adds adswidth=320,
        // adsheight=50, adsdown_x=10 and adsdown_y=20. adType 1 adds only the first two. A null
        // position, or any other adType, adds none of these keys.
        TouchPosition position = params.getAdBean();
        if (position != null){
            if (params.getAdType() == 2){
                paramMap.put("adswidth",String.valueOf(position.getWidth()));
                paramMap.put("adsheight",String.valueOf(position.getHeight()));
                paramMap.put("adsdown_x",String.valueOf(position.getDownX()));
                paramMap.put("adsdown_y",String.valueOf(position.getDownY()));
            }else if (params.getAdType() == 1){
                paramMap.put("adswidth",String.valueOf(position.getWidth()));
                paramMap.put("adsheight",String.valueOf(position.getHeight()));
            }
        }
        // Only the map goes through EncryptHelper.encryptMap. The URL is used exactly as given.
        Call<ResponseBody> call = api.postAdStat(url, EncryptHelper.encryptMap(paramMap));
        try {
            // execute blocks until the response arrives. Catching Throwable keeps one failing post
            // from ending the loop in run or skipping the callbacks.
            call.execute();
        } catch (Throwable e) {
        }
    }

    /**
     * Fetches each callback URL with GET, in list order and one at a time, ignoring any failure.
     * The entries are passed to getAdPage exactly as stored.
     */
    private static void sendUrls(List<String> urls, AdApi api) {
        if (urls == null || urls.isEmpty()) {
            return;
        }

        for (String url : urls) {
            Call<ResponseBody> call = api.getAdPage(url);
            try {
                call.execute();
            } catch (Throwable e) {

            }
        }
    }

    @Override
    public String getName() {
        return "DSP_REPORT";
    }
}

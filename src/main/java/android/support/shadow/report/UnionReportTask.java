/*
 * Sends a union ad report as a Task named UNION_REPORT. It makes an encrypted statistics post to
 * the single report URL. When the ad is flagged for client reporting, it also sends a GET carrying
 * the device user agent to each URL in the report array. run first writes size and touch macros
 * into that array in place. Because getReportUrls returns the same array, the later click requests
 * see the substituted URLs, so this order must be kept. The post and the clicks are decided
 * independently. Each request blocks, and any Throwable is dropped.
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
import java.util.Map;

import okhttp3.ResponseBody;

public class UnionReportTask implements Task {
    private static final Priority DEFAULT_PRIORITY = Priority.NORMAL;

    private UnionParams params;

    public UnionReportTask(UnionParams params){
        this.params = params;
    }

    @Override
    public Priority getPriority() {
        return DEFAULT_PRIORITY;
    }

    @Override
    public void run() {
        AdApi api = ServiceLocator.get(AdApiProvider.class).getApi();
        AdConfigService service = ServiceLocator.get(AdConfigService.class);
        // Must run before sendClickUrls. It changes the array that sendClickUrls reads back
        // through getReportUrls.
        fillSizeMacros(params.getReportUrls(),params.getAdBean());

        // getReportUrl is not "null"-substituted, so a null or empty value correctly skips the
        // post.
        if (!TextUtils.isEmpty(params.getReportUrl())){
            sendReport(api,service,params);
        }

        String adId = params.getAdId();
        handleAdId(adId);
        // A missing isClientReport reads as "null", which never equals "1", so no click requests
        // are sent.
        if ("1".equals(params.getIsClientReport())) {
            sendClickUrls(api, params,service);
        }

    }

    /**
     * Combines device values from the config service with ad values from param into one map. It
     * posts that map to param's reportUrl.
     */
    private void sendReport(AdApi api, AdConfigService service, UnionParams param){
        HashMap<String, String> paramMap = new HashMap<>();
        // The user agent is sent twice, under both User-Agent and useragent.
        paramMap.put("User-Agent",service.getUserAgent());
        paramMap.put("softtype",service.getSoftType());
        paramMap.put("softname",service.getSoftName());
        paramMap.put("position",service.getPosition());
        paramMap.put("adv_id",param.getAdId());
        paramMap.put("imei",service.getImei());
        paramMap.put("qid",service.getQid());
        paramMap.put("typeid",service.getTypeId());
        paramMap.put("ver",service.getVersion());
        paramMap.put("ttaccid", service.getTtAccId());
        paramMap.put("deviceid", service.getDeviceId());
        paramMap.put("os", service.getOs());
        paramMap.put("newstype", param.getNewsType());
        paramMap.put("from", param.getFromPos());
        paramMap.put("to", param.getToPos());
        paramMap.put("idx", param.getIdx());
        paramMap.put("refer", service.getRefer());
        paramMap.put("isclientreport", param.getIsClientReport());
        paramMap.put("reporturl",param.getReportUrl());
        paramMap.put("reqtype", param.getReqType());
        paramMap.put("pgnum", param.getPgNum());
        paramMap.put("lat", service.getLat());
        paramMap.put("lng", service.getLng());
        paramMap.put("coordtime", service.getCoordTime());
        paramMap.put("useragent",service.getUserAgent());
        paramMap.put("apiver", param.getApiVer());
        paramMap.put("isretreatad", param.getIsRetreatAd());
        paramMap.put("vendor", service.getVendor());
        paramMap.put("network", service.getNetwork());
        paramMap.put("operatortype", service.getOperatorType());
        paramMap.put("city", service.getCity());
        paramMap.put("isdownload", param.getIsDownload());
        paramMap.put("isfirst", param.getIsFirst());
        paramMap.put("ishbicon", param.getIsHbIcon());
        paramMap.put("slotidval", param.getSlotIdVal());
        //其他配置
        paramMap.put("frequency", "null");
        paramMap.put("deepness", "null");
        paramMap.put("reqtime", "null");
        paramMap.put("timerunner", "null");
        paramMap.put("isflagship", "0");
        paramMap.put("iscustomimei",service.getIsCustomImei());
        paramMap.put("gametype", param.getGameType());
        paramMap.put("userpath", "null");
        paramMap.put("hadesapp", "null");
        paramMap.put("appid", param.getAppId());
        paramMap.put("tagid", param.getTagId());
        paramMap.put("oaid", service.getOaid());
        paramMap.put("aaid", service.getAaid());
        paramMap.put("template", param.getTemplate());
        paramMap.put("isfclose", param.getIsFClose());

        paramMap.put("hispidc", service.getHisPidc());
        paramMap.put("hispid", service.getHisPid());
        paramMap.put("hiscidc", service.getHisCidc());
        paramMap.put("hiscid", service.getHisCid());
        paramMap.put("srcplat", service.getSrcPlat());
        paramMap.put("srcqid", service.getSrcQid());

        // Only the map goes through EncryptHelper.encryptMap. The report URL is passed unchanged.
        Map<String, String> params = EncryptHelper.encryptMap(paramMap);

        Call<ResponseBody> call = api.postAdStat(param.getReportUrl(), params);
        try {
             // Blocks until a response arrives. Failures are swallowed, so the click step still
             // runs.
             call.execute();
        } catch (Throwable e) {

        }
    }

    /**
     * 填充尺寸和坐标宏
     */
    private void fillSizeMacros(String[] reportUrls,TouchPosition position){
        // When the array is null or empty, or the position is null, nothing is rewritten and the
        // URLs keep their macro text.
        if(reportUrls != null && reportUrls.length > 0 && position != null){
            for (int i=0;i<reportUrls.length;i++){
                reportUrls[i] = replaceMacros(reportUrls[i],position.getWidth(),position.getHeight(),position.getDownX(),position.getDownY(),position.getUpX(),position.getUpY());
            }
        }
    }

    /**
     * Returns a null or empty host unchanged. Otherwise it replaces every occurrence of each
     * macro. Width fills both __REQ_WIDTH__ and __WIDTH__, and height fills both height macros.
     */
    private String replaceMacros(String host, int reqWidth, int reqHeight, int x, int y, int x2, int y2){
        if(TextUtils.isEmpty(host)){
            return host;
        }

        // Real values are used whenever the six numbers add up to more than zero. For example,
        // width 300, height 250 and zero coordinates gives a sum of 550, so __WIDTH__ becomes 300
        // and __DOWN_X__ becomes 0. If all six are zero, sizes become 0 and coordinates become
        // -999.
        if(reqWidth + reqHeight + x + y + x2 + y2 > 0){
            return host.replace("__REQ_WIDTH__", String.valueOf(reqWidth))
                    .replace("__REQ_HEIGHT__", String.valueOf(reqHeight))
                    .replace("__WIDTH__", String.valueOf(reqWidth))
                    .replace("__HEIGHT__", String.valueOf(reqHeight))
                    .replace("__DOWN_X__", String.valueOf(x))
                    .replace("__DOWN_Y__", String.valueOf(y))
                    .replace("__UP_X__", String.valueOf(x2))
                    .replace("__UP_Y__", String.valueOf(y2));
        } else {
            return host.replace("__REQ_WIDTH__", "0")
                    .replace("__REQ_HEIGHT__", "0")
                    .replace("__WIDTH__", "0")
                    .replace("__HEIGHT__", "0")
                    .replace("__DOWN_X__", "-999")
                    .replace("__DOWN_Y__", "-999")
                    .replace("__UP_X__", "-999")
                    .replace("__UP_Y__", "-999");
        }
    }

    /**
     * Sends a GET with the device user agent to each report URL, in array order and one at a time.
     * A failure on one URL is ignored and the loop moves on.
     */
    private void sendClickUrls(AdApi api, UnionParams param, AdConfigService service){
        String[] urls = param.getReportUrls();
        if (urls != null && urls.length != 0) {
            for (String url : urls) {
                //请求时带上User-Agent
                Call<ResponseBody> call = api.getAdPageWithAgent(url,service.getUserAgent());
                try {
                    call.execute();
                } catch (Throwable e) {

                }
            }
        }
    }

    private void handleAdId(String adId){
    }

    @Override
    public String getName() {
        return "UNION_REPORT";
    }

}

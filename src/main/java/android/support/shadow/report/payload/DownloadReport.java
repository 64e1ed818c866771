/*
 * Builds the parameter map for a download event, which CommonReportTask posts to the given URL
 * under the name "sdk_download_report". Integer arguments are converted through StringUtils, and
 * every value passes through StringUtils.orNullString in addParam.
 */
package android.support.shadow.report.payload;

import android.support.shadow.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class DownloadReport implements ReportData {

    private String url;
    private Map<String, String> params;

    public DownloadReport(String url, int sdktype,
                          int followpath, String additional,
                          String batch, String appid, String adId,
                          String ad_id, String platform, String info) {
        this.url = url;
        this.params = new HashMap<>();

        addParam("sdktype", StringUtils.intToString(sdktype));
        addParam("followpath", StringUtils.intToString(followpath));
        addParam("additional", additional);
        addParam("batch", batch);
        // "adid" comes from adId and "ad_id" from ad_id, so the two keys can carry different
        // values.
        addParam("adid", adId);
        addParam("ad_id", ad_id);
        addParam("platform", StringUtils.orNullString(platform));
        addParam("appid", StringUtils.orNullString(appid));
        addParam("info", StringUtils.orNullString(info));
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * A repeated key overwrites the earlier value; the returned map is the same instance that is
     * modified here.
     */
    public void addParam(String key, String value) {
        String wrappedValue = StringUtils.orNullString(value);
        params.put(key, wrappedValue);
    }

    @Override
    public String getEventName() {
        return "sdk_download_report";
    }
}

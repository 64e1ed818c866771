/*
 * Builds the parameter map for the end of an ad request, which CommonReportTask posts to the given
 * URL under the name "sdk_finish_request". It records the ad count, returned count, timing and
 * error details. Numbers are converted through StringUtils, every value passes through
 * orNullString, and the fields except, gametype and isretreatad are always the literal "null".
 */
package android.support.shadow.report.payload;

import android.support.shadow.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class FinishRequestReport implements ReportData {

    private String url;
    private Map<String, String> params;

    public FinishRequestReport(String url,
                               String adbatchid, String pagetype, int adcount,
                               String platform, int adreturn, long requesttime,
                               String batch, long starttime, int errorcode,
                               String errormessage) {
        this.url = url;
        this.params = new HashMap<>();

        addParam("adbatchid", adbatchid);
        addParam("pagetype", pagetype);
        addParam("adcount", StringUtils.intToString(adcount));
        addParam("platform", platform);
        addParam("adreturn", StringUtils.intToString(adreturn));
        // Both time values are longs and use longToString; the int fields use intToString.
        addParam("requesttime", StringUtils.longToString(requesttime));
        addParam("batch", batch);
        addParam("starttime", StringUtils.longToString(starttime));
        addParam("except", "null");
        addParam("errorcode", StringUtils.intToString(errorcode));
        // A null errormessage is stored in whatever form orNullString gives, not dropped.
        addParam("errormessage", errormessage);
        addParam("gametype", "null");
        addParam("isretreatad", "null");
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
     * A repeated key overwrites the earlier value in the shared map.
     */
    public void addParam(String key, String value) {
        String wrappedValue = StringUtils.orNullString(value);
        params.put(key, wrappedValue);
    }

    @Override
    public String getEventName() {
        return "sdk_finish_request";
    }
}

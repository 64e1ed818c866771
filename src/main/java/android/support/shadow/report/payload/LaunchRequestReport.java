/*
 * Builds the parameter map for the start of an ad request, which CommonReportTask posts to the
 * given URL under the name "sdk_launch_request". It carries the batch identifiers, requested
 * count, platform and priority, with except, gametype and isretreatad fixed to the literal "null".
 */
package android.support.shadow.report.payload;

import android.support.shadow.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LaunchRequestReport implements ReportData {

    private String url;
    private Map<String, String> params;

    public LaunchRequestReport(String url,
                               String adbatchid, String pagetype, int adcount,
                               String platform, String batch, int priority) {
        this.url = url;
        this.params = new HashMap<>();

        addParam("adbatchid", adbatchid);
        addParam("pagetype", pagetype);
        addParam("adcount", StringUtils.intToString(adcount));
        addParam("platform", platform);
        addParam("batch", batch);
        addParam("except", "null");
        // priority is the int passed by the caller, converted with intToString.
        addParam("priority", StringUtils.intToString(priority));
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
     * Every value passes through orNullString; a repeated key overwrites the earlier one.
     */
    public void addParam(String key, String value) {
        String wrappedValue = StringUtils.orNullString(value);
        params.put(key, wrappedValue);
    }

    @Override
    public String getEventName() {
        return "sdk_launch_request";
    }
}

/*
 * Builds the parameter map for a show event, which CommonReportTask posts to the given URL under
 * the name "sdk_show_report". The keys match the click report except that no clickcount is sent.
 * Every value passes through StringUtils.orNullString, and pagenum, idx, path, except, gametype
 * and isretreatad are fixed to the literal "null".
 */
package android.support.shadow.report.payload;

import android.support.shadow.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ShowReport implements ReportData {

    private String url;
    private Map<String, String> params;

    public ShowReport(String url,
                      String adbatchid, String pagetype, String platform,
                      String adurl, String adtitle, String batch, boolean isfromqueue,
                      String adId, int image_mode, String description,
                      String imageurl, String iconurl, String videourl,
                      String endcardurl, String app_name, String package_name,
                      String download_url, int style_type) {
        this.url = url;
        this.params = new HashMap<>();

        addParam("adbatchid", adbatchid);
        addParam("pagetype", pagetype);
        addParam("platform", platform);
        addParam("pagenum", "null");
        addParam("idx", "null");
        // "adid" repeats adbatchid; the separate adId argument goes to "ad_id".
        addParam("adid", adbatchid);
        addParam("adurl", adurl);
        addParam("adtitle", adtitle);
        addParam("path", "null");
        addParam("batch", batch);
        // The boolean and int arguments are converted through StringUtils so the map holds only
        // strings.
        addParam("isfromqueue", StringUtils.boolToString(isfromqueue));
        addParam("ad_id", adId);
        addParam("image_mode", StringUtils.intToString(image_mode));
        addParam("description", description);
        addParam("imageurl", imageurl);
        addParam("iconurl", iconurl);
        addParam("videourl", videourl);
        addParam("endcardurl", endcardurl);
        addParam("app_name", app_name);
        addParam("package_name", package_name);
        addParam("download_url", download_url);
        addParam("style_type", StringUtils.intToString(style_type));

        addParam("except", "null");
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
     * A repeated key overwrites the earlier value, and changes are visible through getParams
     * because it returns this same map.
     */
    public void addParam(String key, String value) {
        String wrappedValue = StringUtils.orNullString(value);
        params.put(key, wrappedValue);
    }

    @Override
    public String getEventName() {
        return "sdk_show_report";
    }
}

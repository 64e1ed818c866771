/*
 * Contract CommonReportTask reads: destination URL, parameters to post, task name.
 */
package android.support.shadow.report.payload;

import java.util.Map;

public interface ReportData {

    String getUrl();

    Map<String, String> getParams();

    String getEventName();

}

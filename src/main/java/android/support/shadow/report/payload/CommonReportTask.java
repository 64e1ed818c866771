/*
 * Posts one ReportData as a Task with normal priority, named after the report's event name. run
 * merges the common parameters from AdConfig.buildParams with the report's own parameters,
 * encrypts the map with EncryptHelper and sends it synchronously through the AdApi from
 * ServiceLocator.
 */
package android.support.shadow.report.payload;

import android.support.shadow.AdConfig;
import android.support.shadow.ServiceLocator;
import android.support.shadow.interfaces.AdApi;
import android.support.shadow.interfaces.AdApiProvider;
import android.support.shadow.interfaces.Priority;
import android.support.shadow.interfaces.Task;
import android.support.shadow.utils.StringUtils;

import java.util.Map;

import com.pelraria.business.encrypt.EncryptHelper;
import retrofit2.Call;

import okhttp3.ResponseBody;

public class CommonReportTask implements Task {

    private static final Priority DEFAULT_PRIORITY = Priority.NORMAL;

    private ReportData report;

    public CommonReportTask(ReportData report) {
        this.report = report;
    }

    @Override
    public String getName() {
        return report.getEventName();
    }

    @Override
    public Priority getPriority() {
        return DEFAULT_PRIORITY;
    }

    @Override
    public void run() {
        String url = report.getUrl();
        // URLs that StringUtils.isHttpUrl rejects are dropped without logging or sending.
        if (!StringUtils.isHttpUrl(url)) return;

        AdApi adApi = ServiceLocator.get(AdApiProvider.class).getApi();

        Map<String, String> params = AdConfig.buildParams();
        // The report's parameters are applied after the common ones, so a report key overrides a
        // common key with the same name.
        params.putAll(report.getParams());
        Call<ResponseBody> call = adApi.postAdConfig(url, EncryptHelper.encryptMap(params));

        try {
            // execute blocks the calling thread until the response arrives; failures of any
            // Throwable are logged and not rethrown.
            call.execute();
        } catch (Throwable ex) {
            AdConfig.logError("CommonReportTask", "report error", ex);
        }
    }
}

/*
 * Sends one request for a single URL through the service inherited from ProfitRequest, tagged with
 * the channel from AdConfig, after the parent's run. Empty URLs are skipped, and the response and
 * any exception are discarded.
 */
package android.support.shadow.click;

import android.support.shadow.AdConfig;
import android.support.shadow.request.ProfitRequest;
import android.text.TextUtils;

import retrofit2.Call;

import okhttp3.ResponseBody;

public class ReportTask extends ProfitRequest {

    private String url;

    public ReportTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        super.run();

        if (TextUtils.isEmpty(url)) {
            return;
        }

        Call<ResponseBody> call = service.getAdPageWithAgent(url, AdConfig.getChannel());

        try {
            call.execute();
        } catch (Exception ex) {
            // failures are ignored
        }
    }

}

/*
 * Shared base for ad loaders that convert raw items of type T into results of type R and send
 * request-tracking reports. Its loadAd performs only the start step: it stamps the request info
 * with a page key and start time and submits a launch report, and subclasses call it before their
 * own request. reportSuccess and reportFailure later read that key and time to report the outcome
 * and the elapsed milliseconds. Each report runs as a CommonReportTask on the AdEventBus executor.
 */
package android.support.shadow.newsads;

import android.support.shadow.AdConfig;
import android.support.shadow.ServiceLocator;
import android.support.shadow.interfaces.AdEventBus;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.report.payload.CommonReportTask;
import android.support.shadow.report.payload.FinishRequestReport;
import android.support.shadow.report.payload.LaunchRequestReport;
import android.support.shadow.utils.AdUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdLoader<R, T> implements AdLoader<R> {

    public abstract R convert(T t, AdRequestInfo position);

    @Override
    public void loadAd(AdRequestInfo position, AdLoadCallback<R> callback) {
        final String url = position.config;
        // Without a config, no launch report is sent and no page key or timestamp is set; the two
        // report methods skip on the same condition.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final String returnUrl = AdConfig.getNewRequestUrl();
        String position_id = position.positionId;
        String channel = position.source.title;
        int adCount = position.adCount;
        String config = position.config;

        final long timestamp = System.currentTimeMillis();
        // The key is the millisecond time followed by a random number padded to six digits; time
        // 1234 and random 42 give "1234000042".
        String pg_key = String.format("%d%06d", timestamp, AdUtils.randomInt(1000000));
        // Stored on the request info so the later success or failure report uses the same key and
        // measures its cost from this time.
        position.pageKey = pg_key;
        position.timestamp = timestamp;
        int pgnum = position.pageIndex;

        LaunchRequestReport launchRequestReport = new LaunchRequestReport(returnUrl, position_id,
                channel, adCount, config, pg_key, pgnum);

        CommonReportTask launchTask = new CommonReportTask(launchRequestReport);
        ServiceLocator.get(AdEventBus.class).getExecutor().submit(launchTask);
    }

    /**
     * Returns a new list, empty for null or empty input, and drops items for which convert returns
     * null.
     */
    protected List<R> convertList(List<T> list, AdRequestInfo position) {
        List<R> entityList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (T entity : list) {
                R convertEntity = convert(entity, position);
                if (convertEntity == null) {
                    continue;
                }
                entityList.add(convertEntity);
            }
        }
        return entityList;
    }

    public void reportSuccess(AdRequestInfo position, int count) {
        String config = position.config;
        if (TextUtils.isEmpty(config)) {
            return;
        }

        final String returnUrl = AdConfig.getReturnUrl();
        String position_id = position.positionId;
        String channel = position.source.title;
        int adCount = position.adCount;
        final long endTimeStamp = System.currentTimeMillis();
        String pg_key = position.pageKey;
        long cost = endTimeStamp - position.timestamp;

        // A success report carries the delivered count, code -1, and message "null".
        FinishRequestReport finishRequestReport = new FinishRequestReport(returnUrl,
                position_id, channel, adCount, config, count, cost, pg_key,
                position.timestamp, -1, "null");

        CommonReportTask finishRequestTask = new CommonReportTask(finishRequestReport);
        ServiceLocator.get(AdEventBus.class).getExecutor().submit(finishRequestTask);
    }

    public void reportFailure(AdRequestInfo position, int code, String msg) {
        String config = position.config;
        if (TextUtils.isEmpty(config)) {
            return;
        }

        final String reportUrl = AdConfig.getReturnUrl();
        String positionId = position.positionId;
        String channel = position.source.title;
        int adCount = position.adCount;
        final long timestamp = System.currentTimeMillis();
        String pgKey = position.pageKey;
        long cost = timestamp - position.timestamp;
        // A failure report counts zero ads and carries the caller's code and message.
        int reqNum = 0;
        FinishRequestReport
                finishRequestReport = new FinishRequestReport(reportUrl, positionId, channel, adCount, config, reqNum,
                cost, pgKey, position.timestamp, code, msg);
        CommonReportTask requestErrorTask = new CommonReportTask(finishRequestReport);
        ServiceLocator.get(AdEventBus.class).getExecutor().submit(requestErrorTask);
    }

}

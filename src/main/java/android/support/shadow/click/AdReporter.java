/*
 * Turns one ad event on a NewsEntity into a DspParams record and submits a DspReportTask to the
 * AdEventBus executor. The type code picks which URL list the entity supplies and which per-entity
 * flags gate it. Types 0 and 1 report once per entity, type 2 may drop monitor URLs on repeat
 * clicks, and types 3 to 7 share the download URL list, each with its own adInsert code.
 */
package android.support.shadow.click;

import android.support.shadow.ServiceLocator;
import android.support.shadow.bean.TouchPosition;
import android.support.shadow.interfaces.AdEventBus;
import android.support.shadow.model.AdRequestInfo;
import android.support.shadow.report.DspParams;
import android.support.shadow.report.DspReportTask;

import com.pelraria.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

public class AdReporter {

    public static void reportAdEvent(int type,
                                     NewsEntity info,
                                     TouchPosition touchPosition) {

        // adInsert stays 0 for types 0 to 2; the download types map 3, 4, 5, 6, 7 to 1, 2, 4, 3,
        // 5.
        int adInsert = 0;
        List<String> monitorUrls = null;
        String[] reportUrl = null;

        switch (type) {
            case 1:
                // The flag is set before the empty-URL check below, so an entity whose inview list
                // is empty still counts as reported.
                if (info.getLocalIsAdShowReported()) {
                    return;
                }
                info.setLocalIsAdShowReported(true);
                reportUrl = info.getInviewrep();
                monitorUrls = info.getMonitorUrls("1");
                break;
            case 2:
                reportUrl = info.getClickrep();
                // Click URLs go out on every click. Monitor URLs are dropped only when
                // isfilterclickrep is 1 and a click was already reported, so with any other value
                // they are sent each time.
                if (1 == info.getIsfilterclickrep() && info.getLocalIsAdClickReported()) {
                    monitorUrls = null;
                } else {
                    info.setLocalIsAdClickReported(true);
                    monitorUrls = info.getMonitorUrls("2");
                }

                break;
            case 3:
                reportUrl = info.getDownloadrep();
                adInsert = 1;
                break;
            case 4:
                reportUrl = info.getDownloadrep();
                adInsert = 2;
                break;
            case 5:
                reportUrl = info.getDownloadrep();
                adInsert = 4;
                break;
            case 6:
                reportUrl = info.getDownloadrep();
                adInsert = 3;
                break;
            case 7:
                reportUrl = info.getDownloadrep();
                adInsert = 5;
                break;
            case 0:
                if (info.getLocalIsAdInsertReported()) {
                    return;
                }
                info.setLocalIsAdInsertReported(true);
                reportUrl = info.getShowrep();
                break;
        }

        // An unknown type leaves reportUrl null and ends here, as does an entity with no URLs for
        // the event.
        if (reportUrl == null || reportUrl.length == 0) {
            return;
        }


        String appId = "";
        String posId = "";

        // Local position 3 becomes "1", 2 becomes "2" and any other value "0".
        int positionType = info.getLocalAdPosition() == 3 ? 1 : (info.getLocalAdPosition() == 2 ? 2 : 0);

        AdRequestInfo position = info.requestInfo;
        if (position != null) {
            appId = position.appId;
            posId = position.positionId;
        }
        DspParams params = new DspParams(
                type,
                info.getLocalFromUrl(),
                info.getUrl(),
                info.getAdv_id(),
                info.getAccurateurl(),
                info.getLocalPageType(),
                info.getLocalPageNum(),
                info.getLocalAdIdx(),
                "0.3",
                "3.0.4",
                positionType + "",
                adInsert + "",
                info.getIsdownload(),
                info.getLocalIsFirst(),
                info.getSlotidval(),
                reportUrl,
                info.getLocalGameType(),
                appId,
                posId,
                info.getTemplate(),
                info.getIsfclose(),
                monitorUrls,
                touchPosition);

        DspReportTask dspReportTask = new DspReportTask(params);

        ServiceLocator.get(AdEventBus.class).getExecutor().submit(dspReportTask);
    }
}

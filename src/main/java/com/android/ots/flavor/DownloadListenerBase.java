/*
 * Download listener that turns the SDK's download callbacks into status events, each carrying the
 * ad's package name and identifiers. The active, finished and installed flags make each milestone
 * report at most once per listener, however often the SDK repeats a callback. Idle, paused and
 * failed callbacks report nothing here.
 */
package com.android.ots.flavor;

import android.support.shadow.click.MaterialEventSender;
import android.support.shadow.utils.TestDeviceUtils;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import org.json.JSONObject;

public abstract class DownloadListenerBase<T> implements TTAppDownloadListener {

    protected T adData;

    private String packageName;
    private String batch;
    private String slot;
    private String posId;
    private String adId;
    private String extra;

    protected int status;
    protected boolean active, finished, installed, paused;

    public DownloadListenerBase(T adData, String packageName, String batch,
                                String slot, String posId, String adId, String extra) {
        this.adData = adData;
        this.packageName = packageName;
        this.batch = batch;
        this.slot = slot;
        this.posId = posId;
        this.adId = adId;
        this.extra = extra;
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Only the first active callback reports; later progress updates for the same download are
        // ignored because the flag stays set.
        if (!active) {
            active = true;
            reportStatus(1001);
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!finished) {
            finished = true;
            // A finished download reports two statuses back to back, 1002 then 1003, guarded by
            // the same single flag.
            reportStatus(1002);
            reportStatus(1003);
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        if (!installed) {
            installed = true;
            reportStatus(1004);
        }
    }

    /** 状态回传 */
    protected void reportStatus(int downloadStatus) {
        // Wraps only the package name in a JSON object, sends it with the stored identifiers
        // through MaterialEventSender and logs the same fields; any exception is printed and
        // dropped, so a reporting failure never reaches the SDK callback that triggered it.
        try {
            JSONObject additional = new JSONObject();
            additional.put("packageName", packageName);

            String addition = additional.toString();

            MaterialEventSender.sendStatEvent(1, downloadStatus, addition, batch,
                    slot, posId, adId, extra, "null");

            TestDeviceUtils.logByAdType("SdkCommonDownloadListener",
                    "packageName=" + packageName +
                            "\n   status=" + downloadStatus +
                            "\n   additional=" + addition +
                            "\n   batch=" + batch +
                            "\n   posId=" + posId +
                            "\n   adId=" + adId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

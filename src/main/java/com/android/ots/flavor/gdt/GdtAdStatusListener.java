/*
 * Turns app-ad download status changes into one-time reports. Each onADStatusChanged call reads
 * the ad's current app status and compares it with the stored status field from
 * DownloadListenerBase. When it sees a transition it calls reportStatus with a code. The inherited
 * installed, active, finished and paused flags stop most codes from being reported twice. The
 * other listener callbacks do nothing.
 */
package com.android.ots.flavor.gdt;

import com.android.ots.flavor.DownloadListenerBase;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

//广点通广告状态监听器
public class GdtAdStatusListener<T> extends DownloadListenerBase<T> implements NativeADEventListener {
    public GdtAdStatusListener(T adData, String packageName, String operation, String piggyback, String advertiser, String creativeIdea, String language) {
        super(adData, packageName, operation, piggyback, advertiser, creativeIdea, language);
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADExposed() {
    }

    @Override
    public void onADError(AdError adError) {
    }

    // 根据应用状态的变化上报下载、安装事件，每种事件只上报一次
    @Override
    public void onADStatusChanged() {
        // Only NativeUnifiedADData is handled; for any other adData type the stored status never
        // changes.
        if (adData instanceof NativeUnifiedADData) {
            NativeUnifiedADData unifiedADData = (NativeUnifiedADData) adData;
            int curStatus = unifiedADData.getAppStatus();
            if (curStatus == 0) {
                status = curStatus;
            } else if (curStatus == 1) {
                // A move from 8 to 1 reports 1004, at most once.
                if (status == 8) {
                    status = curStatus;
                    if (!installed) {
                        installed = true;
                        reportStatus(1004);
                    }
                } else {
                    status = curStatus;
                }
            } else if (curStatus == 2) {
                status = curStatus;
            } else if (curStatus == 4) {
                // Entering 4 from another status reports 1001, at most once. The stored status is
                // updated only inside that guard, so after the first report it keeps its old value
                // on later entries into 4.
                if (status != 4) {
                    if (!active) {
                        active = true;
                        status = curStatus;
                        reportStatus(1001);
                    }
                } else {
                    status = curStatus;
                }
            } else if (curStatus == 8) {
                // Going from 4 to 8 reports 1003 once and 1002 on every such transition. The first
                // arrival at 8 from any status also sends 1003 if it has not been sent yet.
                if (status == 4) {
                    if (!finished) {
                        finished = true;
                        reportStatus(1003);
                    }
                    reportStatus(1002);
                }
                if (!paused) {
                    paused = true;
                    if (!finished) {
                        finished = true;
                        reportStatus(1003);
                    }
                }
                status = curStatus;
            } else if (curStatus == 16) {
                status = curStatus;
            }
        }
    }
}

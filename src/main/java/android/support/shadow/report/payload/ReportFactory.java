/*
 * Lazily created singleton that wraps a target ad of any type in a GdtAdStatusListener carrying
 * the ad's batch, page, platform, URL and title metadata.
 */
package android.support.shadow.report.payload;

import com.android.ots.flavor.gdt.GdtAdStatusListener;

public class ReportFactory {

    private static ReportFactory instance;

    /**
     * The null check runs outside the lock, and the lock is taken only while instance is still
     * null.
     */
    public static ReportFactory getInstance() {
        if (instance == null) {
            synchronized (ReportFactory.class) {
                instance = new ReportFactory();
            }
        }
        return instance;
    }

    /**
     * Returns null when targetAd is null.
     */
    public synchronized <T> GdtAdStatusListener<T> createReport(T targetAd,
                                                                String adbatchid,
                                                                String pagetype,
                                                                String platform,
                                                                String adurl,
                                                                String adtitle,
                                                                String batch) {
        // A null ad yields null, so callers must check before using the listener.
        if (targetAd == null) {
            return null;
        }
        return new GdtAdStatusListener<>(targetAd,
                adbatchid,
                pagetype,
                platform,
                adurl,
                adtitle,
                batch);
    }

}

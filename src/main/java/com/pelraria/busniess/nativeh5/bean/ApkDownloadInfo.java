package com.pelraria.busniess.nativeh5.bean;

/**
 * One APK download requested by an H5 page. status: 0 not downloaded, 1 started, 2 downloading,
 * 3 waiting for / being installed, 4 failed, 5 installed. progress is 0..100.
 */
public class ApkDownloadInfo {
    private String url;
    private String pkgName;
    private int status;
    private int progress;
    private String errorMsg;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}

/*
 * Describes one downloadable theme package for DogThemeManager: its target version, download url,
 * checksum, folder and file names, and the two ConfigStore keys that hold the installed version
 * and the enabled state. downloading is runtime state only, set while a download is in progress so
 * a second one is not started.
 */
package com.pelraria.business.common.model;

public class ThemeConfig {
    private int version;
    private String themeName;
    private String url;
    private String md5;
    private String fileName;
    private String versionKey;
    private String stateKey;
    /**
     * Not stored anywhere; starts false on every new instance.
     */
    private boolean downloading;

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersionKey() {
        return versionKey;
    }

    public void setVersionKey(String versionKey) {
        this.versionKey = versionKey;
    }

    public String getStateKey() {
        return stateKey;
    }

    public void setStateKey(String stateKey) {
        this.stateKey = stateKey;
    }
}

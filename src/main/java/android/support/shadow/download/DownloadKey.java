package android.support.shadow.download;

/**
 * Key of a download in DownloadHelper's weak cache. Two keys are equal when their URLs are.
 */
public class DownloadKey {

    public final String url;

    public DownloadKey(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadKey)) {
            return false;
        }
        DownloadKey other = (DownloadKey) o;
        return url == null ? other.url == null : url.equals(other.url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}

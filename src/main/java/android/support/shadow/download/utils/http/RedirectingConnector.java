/*
 * Opens an HTTP connection and follows 301 and 302 redirects by calling itself on the Location
 * URL, re-sending the same request headers on every hop. The connection is returned only once a
 * server answers 200; every other outcome ends in null or an exception.
 */
package android.support.shadow.download.utils.http;

import android.support.shadow.download.utils.PackageTools;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class RedirectingConnector {

    public static HttpURLConnection openWithRedirects(URL url, Map<String, String> requestProperties)
            throws IOException {
        HttpURLConnection connection;
        if (url == null) {
            return null;
        }
        URLConnection urlConnection = url.openConnection();

        // Headers are added before getResponseCode, which is the call that actually sends the
        // request.
        if (!PackageTools.CollectionUtils.isEmpty(requestProperties)) {
            for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // Non-HTTP schemes such as file: are rejected with IllegalArgumentException.
        if (urlConnection instanceof HttpURLConnection) {
            connection = (HttpURLConnection) urlConnection;
        } else {
            throw new IllegalArgumentException("Seems not a vaild HTTP url");
        }

        int code = connection.getResponseCode();
        // Only 200 counts as success; a 206 or a 404, for example, returns null.
        if (code == HttpURLConnection.HTTP_OK) {
            return connection;
        } else {
            String newUrl = null;
            // Other 3xx codes such as 303 or 307 are not followed and end in null, as does a
            // redirect without a Location header.
            if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP) {
                newUrl = connection.getHeaderField("Location");
            }

            if (TextUtils.isEmpty(newUrl)) {
                return null;
            }
            Log.i("StraightURLConnection", "Redirect ==> " + "\"" + newUrl + "\"");

            // The Location must be absolute, because new URL throws MalformedURLException on a
            // relative value.
            return openWithRedirects(new URL(newUrl), requestProperties);
        }
    }
}

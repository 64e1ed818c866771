/*
 * Closes a Closeable without letting an IOException escape, so cleanup calls need no try block.
 */
package android.support.shadow.download.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is swallowed; a RuntimeException thrown by close still reaches the
            // caller.
            closeable.close();
        } catch (IOException e) {
        }
    }
}

// Stand-in for the ShareInstall SDK, which no registry serves: the one-key login init callback (shrunk name kept).
package com.sh.sdk.shareinstall.f;

public interface e {

    /** Init succeeded. */
    void a();

    /** Init failed. */
    void a(String message);
}

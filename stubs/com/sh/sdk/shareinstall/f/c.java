// Stand-in for the ShareInstall SDK, which no registry serves: the install-params callback (shrunk name kept).
package com.sh.sdk.shareinstall.f;

public interface c {

    void a(String params);
}

// Stand-in for the ShareInstall SDK, which no registry serves: the bind-status callback (shrunk name kept).
package com.sh.sdk.shareinstall.f;

public interface g {

    void a(boolean isBindThird, boolean isBindMobile, String askExit);
}

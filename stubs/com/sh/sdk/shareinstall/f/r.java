// Stand-in for the ShareInstall SDK, which no registry serves: the pre-get-number callback (shrunk name kept).
package com.sh.sdk.shareinstall.f;

public interface r {

    /** Number found: the masked mobile number. */
    void a(String secureMobile);

    void b(String message);
}

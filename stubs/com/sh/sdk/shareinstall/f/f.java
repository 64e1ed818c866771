// Stand-in for the ShareInstall SDK, which no registry serves: the one-key login token callback (shrunk name kept).
package com.sh.sdk.shareinstall.f;

public interface f {

    /** The user chose another way to log in. */
    void a();

    void a(String value);

    /** Token obtained: operator type, token, auth code. */
    void a(String operatorType, String token, String authCode);

    /** Token failed: operator type, state (1001 closed by the user, 1002 error), message, extra. */
    void a(String operatorType, int state, String message, String extra);
}

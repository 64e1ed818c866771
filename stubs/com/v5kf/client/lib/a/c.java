// Stand-in for the V5KF chat SDK, which no registry serves: the init callback (shrunk name kept).
package com.v5kf.client.lib.a;

public interface c {

    /** Init failed. */
    void a(String errorMessage);

    /** Init succeeded. */
    void b(String state);
}

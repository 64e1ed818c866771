// Stand-in for the V5KF chat SDK, which no registry serves: its static config (shrunk name kept).
package com.v5kf.client.lib;

public class f {

    /** FileProvider authority. */
    public static String a;

    /** Theme colour. */
    public static int c;

    private f() {
    }
}

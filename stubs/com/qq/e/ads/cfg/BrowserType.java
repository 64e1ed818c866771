// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: where landing pages open.
package com.qq.e.ads.cfg;

/**
 * Browser for landing pages: Inner is the SDK's own page.
 */
public enum BrowserType {
    Inner
}

// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: an ad error.
package com.qq.e.comm.util;

/**
 * Code and message of a failed ad request or display.
 */
public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

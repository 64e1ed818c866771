// Stand-in for the maker's xmcommon SDK, which no registry serves: fixed common request params.
package com.xm.xmcommon;

public class XmCommonParams {

    private XmCommonParams() {
    }

    public static String getPixel() {
        return "";
    }

    public static String getObatchId() {
        return "";
    }

    public static String getIsYueyu() {
        return "0";
    }
}

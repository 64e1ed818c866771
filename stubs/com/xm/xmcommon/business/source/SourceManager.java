// Stand-in for the maker's xmcommon SDK, which no registry serves: install source, empty here.
package com.xm.xmcommon.business.source;

public class SourceManager {

    private static final SourceManager INSTANCE = new SourceManager();

    private SourceManager() {
    }

    public static SourceManager getInstance() {
        return INSTANCE;
    }

    public String getSrcPlat() {
        return "";
    }

    public String getSrcQid() {
        return "";
    }
}

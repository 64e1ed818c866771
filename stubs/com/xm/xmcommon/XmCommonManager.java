// Stand-in for the maker's xmcommon SDK, which no registry serves: the manager the app initialises.
package com.xm.xmcommon;

import android.content.Context;
import android.os.Bundle;

public class XmCommonManager {

    private static final XmCommonManager INSTANCE = new XmCommonManager();

    private Context context;
    private boolean invited;
    private String installParams;

    private XmCommonManager() {
    }

    public static XmCommonManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void init() {
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public void markInvited() {
        invited = true;
    }

    public void onInstallParams(Context context, String params) {
        init(context);
        installParams = params;
    }
}

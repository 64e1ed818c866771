/*
 * Opens a screen for binding a mobile number, either AKeyBindMobileActivity or the regular
 * BindMobileActivity. The one-key screen can only be reached when OneKeyLoginManager reports
 * one-key login as possible and setBindChecked(true) has been called. In that case the anonymous g
 * callback passed to a_2 picks the screen from its third argument and the operator type. One
 * shared instance holds the flag and its first context.
 */
package com.pelraria.busniess.login.flow;

import android.content.Context;
import android.os.Bundle;

import com.pelraria.busniess.personalcenter.AKeyBindMobileActivity;
import com.pelraria.busniess.personalcenter.BindMobileActivity;
import com.sh.sdk.shareinstall.a_2;
import com.sh.sdk.shareinstall.f.g;

/**
 * 跳转绑定手机号页面
 */

public class BindMobileChecker {

    private static BindMobileChecker instance;

    /**
     * Stays false until setBindChecked(true); while false, every check goes straight to
     * BindMobileActivity.
     */
    private boolean bindChecked;
    /**
     * Context from the first getInstance call; contexts passed to later calls are ignored here.
     */
    private Context context;

    public static BindMobileChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (BindMobileChecker.class) {
                if (instance == null) {
                    instance = new BindMobileChecker(context);
                }
            }
        }
        return instance;
    }

    private BindMobileChecker(Context context) {
        this.context = context;
    }

    public void checkBindMobile(final Context context) {
        if (OneKeyLoginManager.getInstance(context).canOneKeyLogin() && bindChecked) {
            a_2.a().a(new g() {
                @Override
                public void a(boolean isBindThird, boolean isBindMobile, String askExit) {
                    // An askExit of "-1" leads to the regular bind screen whatever the operator.
                    if ("-1".equals(askExit)) {
                        BindMobileActivity.start(BindMobileChecker.this.context);
                    } else {
                        int oneKeyOperatorType = OneKeyLoginManager.getInstance(context).getOperatorType();
                        // Operator type 2 is sent as operatorType "3" and type 1 as "2", together
                        // with secureMobile, using the caller's context. Any other type falls back
                        // to BindMobileActivity with the stored context.
                        if (oneKeyOperatorType == 2 || oneKeyOperatorType == 1) {
                            Bundle bundle = new Bundle();
                            if (oneKeyOperatorType == 2) {
                                bundle.putString("operatorType", "3");
                            } else if (oneKeyOperatorType == 1) {
                                bundle.putString("operatorType", "2");
                            }
                            bundle.putString("secureMobile", OneKeyLoginManager.getInstance(context).getSecureMobile());
                            AKeyBindMobileActivity.start(context, bundle);
                        } else {
                            BindMobileActivity.start(BindMobileChecker.this.context);
                        }
                    }
                }
            });
        } else {
            BindMobileActivity.start(BindMobileChecker.this.context);
        }
    }

    public void setBindChecked(boolean bindChecked) {
        this.bindChecked = bindChecked;
    }
}

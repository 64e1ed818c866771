package com.pelraria.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.pelraria.business.app.event.AppEventHub;

/**
 * Sends every connectivity change on AppEventHub as type 1; the H5 bridge answers it with the
 * current network status.
 */
public class NetChangeReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new NetChangeReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            AppEventHub.getInstance().dispatch(1);
        }
    }
}

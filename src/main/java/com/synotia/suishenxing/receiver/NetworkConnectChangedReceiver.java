/*
 * Reads the connecting state, connected state and active network type name through NetworkUtils on
 * each broadcast it receives. It logs them and republishes the three values as a
 * NetworkChangeEvent on RxBus.
 */
package com.synotia.suishenxing.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.utils.NetworkUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.synotia.suishenxing.beans.events.NetworkChangeEvent;
import com.kw.rxbus.RxBus;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkConnectChanged";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnecting = NetworkUtils.isConnecting(context);
        boolean isConnected = NetworkUtils.isConnected(context);
        String activeNetName = NetworkUtils.getNetworkTypeName(context);
        LogUtils.debug("当前网络状态：" + isConnected + "," + "网络类型：" + activeNetName);

        // Subscribers get both flags, so they can tell a network that is still connecting from one
        // that is fully connected.
        RxBus.getInstance().send(new NetworkChangeEvent(isConnecting, isConnected, activeNetName));
    }
}

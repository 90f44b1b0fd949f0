/*
 * Shows a toast when the Baidu map SDK broadcasts a key check failure or a network error. register
 * and unregister tie it to the activity passed to the constructor.
 */
package com.bramelio.parkbees.publics.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.baidu.mapapi.SDKInitializer;
import com.bramelio.parkbees.R;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 百度地图SDK的key校验和网络错误广播
 */
public class MapReceiver extends BroadcastReceiver {
    private final Activity activity;
    private boolean registered;

    public MapReceiver(Activity activity) {
        this.activity = activity;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        filter.addAction(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR);
        // From API 33 the receiver is registered as not exported, so other apps cannot deliver
        // these actions to it.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(this, filter);
        }
        // Tracked so that unregister does nothing when register never ran, since unregistering an
        // unknown receiver throws IllegalArgumentException.
        registered = true;
    }

    public void unregister() {
        if (registered) {
            activity.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR.equals(intent.getAction())) {
            ToastUtils.show(context, R.string.map_key_check_error);
        } else if (SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR.equals(intent.getAction())) {
            ToastUtils.show(context, R.string.map_network_error);
        }
    }
}

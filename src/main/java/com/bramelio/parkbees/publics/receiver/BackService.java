/*
 * Minimal started service that does no work and cannot be bound.
 */
package com.bramelio.parkbees.publics.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BackService extends Service {
    public static boolean redBagEnabled = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the system kills the process, it does not restart this service on its
        // own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

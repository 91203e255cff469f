/*
 * A started, unbound service that stores the long extra "id" from its start intent and logs its
 * lifecycle. It stops itself when the user removes the app's task from recents.
 */
package com.nordalix.android.dlgico.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class OnClearFromRecentService extends Service {
    long downloadId = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("ClearFromRecentService", "Service Started");
        // The extra defaults to 0 when absent. START_NOT_STICKY stops the system from restarting
        // the service with a null intent after killing it.
        downloadId = intent.getLongExtra("id", 0);
        Log.e("TAG", "onStartCommand: " + intent.getLongExtra("id", 0));

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("ClearFromRecentService", "Service Destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");
        stopSelf();
    }
}

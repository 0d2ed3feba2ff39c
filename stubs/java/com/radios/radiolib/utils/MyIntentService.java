// Stand-in for the maker's radiolib library (not served by any registry): the service the player page and the notification buttons start; it hands each action on to the player service by broadcast.
package com.radios.radiolib.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MyIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            sendBroadcast(new Intent(intent.getAction()).setPackage(getPackageName()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.brivano.utils;

import androidx.mediarouter.app.MediaRouteButton;

import com.brivano.vietnam.MainActivity;
import com.radios.radiolib.utils.MyPlayerAbstract;
import com.ravencorp.ravenesslibrarycast.core.MyCast;

/**
 * The app's player: the radiolib player bound to this app's playback service.
 */
public class MyPlayer extends MyPlayerAbstract {

    public MyPlayer(MainActivity activity, MediaRouteButton mediaRouteButton, MyCast.onEvent onEvent) {
        super(activity, mediaRouteButton, onEvent);
    }

    /**
     * The same service class MyAlarmReceiver starts, so both drive MyPlayerService.
     */
    @Override
    public Class<?> getServiceClass() {
        return MyPlayerService.class;
    }
}

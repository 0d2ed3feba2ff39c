package com.brivano.utils;

import android.content.Context;

import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.utils.AlarmReceiver;

/**
 * The alarm clock's receiver: starts this app's playback service and reads the stored alarm.
 */
public class MyAlarmReceiver extends AlarmReceiver {

    @Override
    protected Class<?> getPlayerServiceClass() {
        return MyPlayerService.class;
    }

    /**
     * Opens its own database link and parameter store, using nothing of the activity.
     */
    @Override
    protected ObjAlarm getAlarm(Context context) {
        return new MyBddParam(new MyBdd(context).getLink()).getAlarm();
    }
}

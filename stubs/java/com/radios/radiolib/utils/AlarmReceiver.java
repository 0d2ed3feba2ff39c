// Stand-in for the maker's radiolib library (not served by any registry): the alarm clock; schedules itself in AlarmManager and starts the player service on the alarm's station.
package com.radios.radiolib.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.radios.radiolib.objet.ObjAlarm;

import java.util.Calendar;

public abstract class AlarmReceiver extends BroadcastReceiver {
    // Extra of the service intent: the player service then plays the alarm's station.
    public static final String EXTRA_ALARM = "alarm";

    protected abstract Class<?> getPlayerServiceClass();

    protected abstract ObjAlarm getAlarm(Context context);

    public static void enableAlarm(Context context, Class<?> receiverClass, Calendar when) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = getPendingIntent(context, receiverClass);
        am.cancel(pi);
        long time = when.getTimeInMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, time, pi);
        }
    }

    public static void cancel(Context context, Class<?> receiverClass) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = getPendingIntent(context, receiverClass);
        am.cancel(pi);
        pi.cancel();
    }

    private static PendingIntent getPendingIntent(Context context, Class<?> receiverClass) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, receiverClass),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, getPlayerServiceClass());
        service.putExtra(EXTRA_ALARM, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }

        // A repeating alarm is scheduled again for its next day.
        ObjAlarm alarm = getAlarm(context);
        if (alarm != null && alarm.hasAlarm) {
            boolean repeats = false;
            for (boolean jour : alarm.getForPickerBoolean()) {
                repeats |= jour;
            }
            if (repeats) {
                enableAlarm(context, getClass(), alarm.getCalendar(true));
            }
        }
    }
}

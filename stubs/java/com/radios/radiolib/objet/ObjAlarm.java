// Stand-in for the maker's radiolib library (not served by any registry): the alarm (time, repeat days, station).
package com.radios.radiolib.objet;

import android.content.Context;

import com.google.gson.Gson;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class ObjAlarm {
    public int heure = -1;
    public int minute = -1;
    public boolean hasAlarm = false;
    public UneRadio radio = new UneRadio();
    /** Repeat days, Monday first. */
    public boolean[] jours = new boolean[7];

    /** Calendar day constants in the order of jours (Monday first). */
    static final int[] CALENDAR_DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    public ObjAlarm copie() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), ObjAlarm.class);
    }

    public String getHeure() {
        return heure < 0 ? "--" : String.format("%02d", heure);
    }

    public String getMinute() {
        return minute < 0 ? "--" : String.format("%02d", minute);
    }

    public CharSequence[] getForPickerString(Context context) {
        String[] names = DateFormatSymbols.getInstance(context.getResources().getConfiguration().locale).getWeekdays();
        CharSequence[] res = new CharSequence[7];
        for (int i = 0; i < 7; i++) {
            res[i] = names[CALENDAR_DAYS[i]];
        }
        return res;
    }

    public boolean[] getForPickerBoolean() {
        return jours.clone();
    }

    public void setForPicker(int index, boolean checked) {
        jours[index] = checked;
    }

    public String countNbJourSelectedString() {
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        StringBuilder sb = new StringBuilder();
        int nb = 0;
        for (int i = 0; i < 7; i++) {
            if (jours[i]) {
                nb++;
                sb.append(sb.length() == 0 ? "" : ", ").append(names[CALENDAR_DAYS[i]]);
            }
        }
        return nb == 7 ? "Every day" : sb.toString();
    }

    boolean hasDaySelected() {
        for (boolean jour : jours) {
            if (jour) {
                return true;
            }
        }
        return false;
    }

    /**
     * The next time the alarm rings: heure:minute on the first selected day (any day when none is
     * selected) that is still to come. With skipToday, today is never chosen (used once the alarm
     * has rung, to schedule the next repeat).
     */
    public Calendar getCalendar(boolean skipToday) {
        Calendar now = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, Math.max(heure, 0));
        cal.set(Calendar.MINUTE, Math.max(minute, 0));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        boolean anyDay = !hasDaySelected();
        for (int i = 0; i < 8; i++) {
            boolean dayOk = anyDay || jours[(cal.get(Calendar.DAY_OF_WEEK) + 5) % 7];
            if (dayOk && cal.after(now) && !(skipToday && i == 0)) {
                return cal;
            }
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return cal;
    }
}

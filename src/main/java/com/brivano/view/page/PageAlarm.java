/*
 * Runs the alarm settings page. A draft alarm, editedAlarm, is edited through three rows: the time
 * through a TimePickerDialog, the repeat days through a multi-choice dialog, and the radio through
 * a list from WrapperRadios. Enabling checks the draft with checkInput, writes it into
 * activity.objAlarm, saves it through myBddParam and schedules it with AlarmReceiver.enableAlarm.
 * Disabling, or choosing a new radio, goes through cancelAlarm. refreshDisplay repaints this page,
 * the timer bar label and the player's alarm bar, using activity.objAlarm for the active state and
 * editedAlarm for the draft.
 */
package com.brivano.view.page;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.flurry.android.FlurryAgent;
import com.brivano.objet.JsonData;
import com.brivano.utils.MyAlarmReceiver;
import com.brivano.utils.WrapperRadios;
import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.brivano.view.include.EltAlarm;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.AlarmReceiver;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

import java.util.ArrayList;

public class PageAlarm {

    View rootView;
    MainActivity activity;
    PageTimerAlarm timerPage;
    TextView disabledText, enabledText;
    EltAlarm repeatElt, timeElt, radioElt;
    /**
     * The draft the rows edit; activity.objAlarm changes only when the user enables or disables
     * the alarm.
     */
    ObjAlarm editedAlarm;

    public PageAlarm(View rootView_, final MainActivity activity_, PageTimerAlarm timerPage_) {

        timerPage = timerPage_;
        activity = activity_;
        // The draft starts from the activity's current alarm via copie().
        editedAlarm = activity_.objAlarm.copie();

        rootView = rootView_;

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        enabledText = rootView.findViewById(R.id.tv_enabled_alarm);
        disabledText = rootView.findViewById(R.id.tv_disabled_alarm);
        timeElt = new EltAlarm(rootView.findViewById(R.id.include_elt_alarm_time), activity_);
        timeElt.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                // Opens in 24-hour mode, starting from the draft's current hour and minute.
                TimePickerDialog timePickerDialog = new TimePickerDialog(activity_,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Only the draft changes here; the scheduled alarm stays as it was
                                // until enabled again.
                                editedAlarm.heure = hourOfDay;
                                editedAlarm.minute = minute;
                                refreshDisplay();
                            }
                        }, editedAlarm.heure, editedAlarm.minute, true);
                timePickerDialog.show();
            }
        });
        timeElt.tv_libelle.setText(R.string.time);

        radioElt = new EltAlarm(rootView.findViewById(R.id.include_elt_alarm_radio), activity_);
        radioElt.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                getChoixRadio();
            }
        });
        radioElt.tv_libelle.setText(R.string.radio_station);

        repeatElt = new EltAlarm(rootView.findViewById(R.id.include_elt_alarm_repeat), activity_);
        repeatElt.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                new AlertDialog.Builder(activity_)
                        .setTitle(R.string.repeat)
                        .setMultiChoiceItems(editedAlarm.getForPickerString(activity_), editedAlarm.getForPickerBoolean(), new DialogInterface.OnMultiChoiceClickListener() {
                            // indexSelected contains the index of item (of which checkbox checked)
                            @Override
                            public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                                // Each toggle is applied to the draft at once, so closing the
                                // dialog without OK keeps the changes.
                                editedAlarm.setForPicker(indexSelected, isChecked);
                                refreshDisplay();
                            }
                        })
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Called only to flag the rows in error; its result is ignored.
                                checkInput();
                                refreshDisplay();
                            }
                        })
                        .create()
                        .show();
            }
        });
        repeatElt.tv_libelle.setText(R.string.repeat);

        enabledText.setTypeface(activity_.mf.getDefautBold());
        disabledText.setTypeface(activity_.mf.getDefautBold());

        enabledText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Enabling needs both a radio and a time; otherwise checkInput has already flagged
                // the missing rows and nothing is saved.
                if (checkInput()) {
                    FlurryAgent.logEvent("alarm_ok");

                    // The draft becomes the active alarm, is marked on, saved, and then scheduled
                    // at the time from getCalendar(false).
                    activity.objAlarm = editedAlarm.copie();
                    activity.objAlarm.hasAlarm = true;
                    activity.myBddParam.setAlarm(activity.objAlarm);
                    AlarmReceiver.enableAlarm(activity, MyAlarmReceiver.class, activity.objAlarm.getCalendar(false));
                    refreshDisplay();
                }
            }
        });

        disabledText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting the draft from the active alarm drops unsaved edits; cancelAlarm then
                // saves the off state and cancels the schedule.
                activity.objAlarm.hasAlarm = false;
                editedAlarm = activity.objAlarm.copie();
                cancelAlarm();
            }
        });

        refreshDisplay();
    }

    /**
     * Saves hasAlarm false, cancels the scheduled receiver, repaints, and then re-flags any
     * missing fields of the draft.
     */
    final void cancelAlarm() {
        activity.objAlarm.hasAlarm = false;
        activity.myBddParam.setAlarm(activity.objAlarm);
        AlarmReceiver.cancel(activity, MyAlarmReceiver.class);
        refreshDisplay();
        checkInput();
    }

    private void refreshDisplay() {

        if (activity.objAlarm.hasAlarm) {
            // The timer bar shows hour + "h" + minute of the active alarm, or "OFF" when none is
            // set.
            timerPage.barTimerAlarm.tv_alarm.setText(activity.objAlarm.getHeure() + "h" + activity.objAlarm.getMinute());
        } else {
            timerPage.barTimerAlarm.tv_alarm.setText("OFF");
        }

        // An heure of -1 means no time has been chosen; checkInput uses the same sentinel.
        if (editedAlarm.heure == -1)
            timeElt.tv_value.setText("-");
        else
            timeElt.tv_value.setText(editedAlarm.getHeure() + "h" + editedAlarm.getMinute());

        repeatElt.tv_value.setText(editedAlarm.countNbJourSelectedString());
        // An empty radio name shows as "-".
        radioElt.tv_value.setText(editedAlarm.radio.getNom().isEmpty() ? "-" : editedAlarm.radio.getNom());

        enabledText.setTextColor(activity.objAlarm.hasAlarm ? ContextCompat.getColor(activity, R.color.timerSelectedNumberOn) : ContextCompat.getColor(activity, R.color.timerUnselectedNumber));
        disabledText.setTextColor(activity.objAlarm.hasAlarm ? ContextCompat.getColor(activity, R.color.timerUnselectedNumber) : ContextCompat.getColor(activity, R.color.timerSelectedNumberOff));
        // Resources.ID_NULL (0) removes the background, so only the button matching the current
        // state is highlighted.
        enabledText.setBackgroundResource(activity.objAlarm.hasAlarm ? R.drawable.rounded_alarm_on : Resources.ID_NULL);
        disabledText.setBackgroundResource(!activity.objAlarm.hasAlarm ? R.drawable.rounded_alarm_off : Resources.ID_NULL);

        // pagePlayer can still be null, for example when this runs from the constructor.
        if (activity.pagePlayer != null) {
            activity.pagePlayer.refreshBarAlarm();
        }
    }

    /**
     * A radio id of -1 and an hour of -1 mark missing values; both are checked, so both rows can
     * be flagged at once.
     */
    public boolean checkInput() {
        boolean ok = true;

        if (editedAlarm.radio.getId() == -1) {
            radioElt.setInError(true);
            ok = false;
        } else {
            radioElt.setInError(false);
        }

        if (editedAlarm.heure == -1) {
            timeElt.setInError(true);
            ok = false;
        } else {
            timeElt.setInError(false);
        }
        return ok;
    }

    public void getChoixRadio() {
        // The dialog cannot be cancelled, so it stays up until endLoading dismisses it.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        WrapperRadios wrapper = new WrapperRadios(activity.api, activity.getString(R.string.type_radio), activity.getString(R.string.code_pays), new MyWrapper.MyOnEventLoading() {
            @Override
            public void startLoading() {

            }

            @Override
            public void endLoading() {
                try {
                    // Any exception from dismiss is logged and ignored, so a failed dismiss
                    // doesn't crash the callback.
                    dialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new WrapperRadios.OnEventDataReceived() {
            @Override
            public void onGetData(JsonData data, boolean fromCache) {
                showChoixRadio(data.RADIOS);
            }

            @Override
            public void onError(String err) {
                Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
            }
        });
        // Requests radios with these fixed arguments, including "POPULAR"; the result feeds
        // showChoixRadio.
        wrapper.execute(-1, "", 0, "POPULAR", "", "", "");
    }

    public boolean isDisplayed() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void setDisplayed(boolean display) {
        if (display) {
            // Repainting before showing makes the page reflect any alarm change made while it was
            // hidden.
            refreshDisplay();
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    public void setRadio(UneRadio radio) {
        // Only fills an empty radio slot, either null or id -1; a radio the user already picked is
        // never replaced, and a null or id -1 argument is ignored.
        if (editedAlarm.radio == null || editedAlarm.radio.getId() == -1) {
            if (radio != null && radio.getId() != -1) {
                editedAlarm.radio = radio;
                refreshDisplay();
            }
        }
    }

    public void showChoixRadio(final UneRadio[] radios) {
        ArrayList<String> itemsTab = new ArrayList<>();
        for (UneRadio obj : radios) {
            itemsTab.add(obj.getNom());
        }
        // Item names keep the same order as radios, so the index the dialog returns maps straight
        // into the array.
        CharSequence[] items = itemsTab.toArray(new CharSequence[itemsTab.size()]);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position of the selected item
                editedAlarm.radio = radios[which];
                // Picking a station cancels any active alarm, so the user must enable it again to
                // schedule it with the new radio.
                cancelAlarm();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

}

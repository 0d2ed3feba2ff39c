/*
 * Runs the sleep-timer panel. Two horizontal pickers select hours and five-minute steps, and
 * getValueInSec turns them into seconds. Each picker change writes that total as HH:MM:SS to the
 * timer bar shared through PageTimerAlarm. OK starts or stops the player service's timer with that
 * total and returns to the radio list. Close stops the timer, resets both pickers and sets the
 * label to OFF. The service is reached through activity.player.mService, and every service call is
 * skipped when that player is null.
 */
package com.brivano.view.page;

import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brivano.utils.MyHorizontalPicker;
import com.brivano.utils.MyPlayerService;
import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.brivano.view.bar.BarMenu;

public class PageTimer {

    View view;
    TextView closeButton;
    TextView okButton;

    MyHorizontalPicker hourPicker;
    MyHorizontalPicker minutePicker;


    MainActivity activity;
    PageTimerAlarm timerAlarm;


    public PageTimer(View view, MainActivity activity, PageTimerAlarm timerAlarm) {

        this.activity = activity;
        this.timerAlarm = timerAlarm;
        this.view = view;

        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ne doit pas tej le parent
            }
        });


        // -------------------------------------------------------------------------------------------
        // recuperation des elements
        // -------------------------------------------------------------------------------------------

        closeButton = view.findViewById(R.id.iv_close);
        okButton = view.findViewById(R.id.iv_ok);
        hourPicker = view.findViewById(R.id.spinner_heure);
        minutePicker = view.findViewById(R.id.spinner_minute);

        // -------------------------------------------------------------------------------------------
        // Affichage
        // -------------------------------------------------------------------------------------------

        hourPicker.setTypeFace(activity.mf.getDefautBold());
        hourPicker.setValues(activity.getResources().getStringArray(R.array.picker_heure));

        minutePicker.setTypeFace(activity.mf.getDefautBold());
        minutePicker.setValues(activity.getResources().getStringArray(R.array.picker_minute));

        ((TextView) view.findViewById(R.id.tv_text_hours)).setTypeface(activity.mf.getDefautBold());
        ((TextView) view.findViewById(R.id.tv_text_minutes)).setTypeface(activity.mf.getDefautBold());
        okButton.setTypeface(activity.mf.getDefautBold());
        closeButton.setTypeface(activity.mf.getDefautBold());

        // The bar label starts at OFF whatever the service state is when the page is built.
        timerAlarm.barTimerAlarm.tv_timer.setText("OFF");

        // -------------------------------------------------------------------------------------------
        // Gestion des 2 boutons
        // -------------------------------------------------------------------------------------------

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                FlurryAgent.logEvent("timer_ok");

                // For example, hour position 1 and minute position 3 give 3600 + 900 = 4500
                // seconds, which is passed to ActivateTimer.
                int seconds = getValueInSec();

                if (seconds > 0) {
                    if (getService() != null) {
                        getService().ActivateTimer(seconds);
                        setActivate(true);
                    }
                }
                else {
                    // A total of zero stops any running timer instead of starting one.
                    if (getService() != null) {
                        getService().DeactivateTimer();
                        setActivate(false);
                    }
                }

                // The app returns to the radio list in both cases, even when no service was
                // reachable.
                activity.barMenu.setPageActive(BarMenu.Page.LIST_RADIO);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Read before the timer is switched off, which would always make it false.
                boolean wasActivated = getService() != null && getService().isTimerActivated();
                // The timer is stopped whether or not it was running.
                if (getService() != null)
                    getService().DeactivateTimer();
                setActivate(false);

                // The app leaves this page only if a timer had been running; a plain reset keeps
                // the user here.
                if (wasActivated)
                    activity.barMenu.setPageActive(BarMenu.Page.LIST_RADIO);

                timerAlarm.barTimerAlarm.tv_timer.setText("OFF");

                // Both pickers go back to their first position, which getValueInSec counts as
                // zero.
                hourPicker.setSelectedItem(0);
                minutePicker.setSelectedItem(0);
            }
        });


        hourPicker.setOnItemSelectedListener(new MyHorizontalPicker.OnItemSelected() {
            @Override
            public void onItemSelected(int position) {
                // The total is recomputed from both pickers, not from the position passed in, so a
                // change to either one updates the whole label.
                setValueInSec(getValueInSec());
            }
        });

        minutePicker.setOnItemSelectedListener(new MyHorizontalPicker.OnItemSelected() {
            @Override
            public void onItemSelected(int position) {
                setValueInSec(getValueInSec());
            }
        });


        // Sets the close button's label from the timer state when the page is built.
        refreshCancelLabel();
    }

    public void setActivate(boolean isActivate) {

    }

    private MyPlayerService getService() {
        // Without a player there is no service; callers check for null before each use.
        if (activity.player == null)return null;
        // Assumes mService is a MyPlayerService; any other type would throw ClassCastException.
        return (MyPlayerService) activity.player.mService;
    }

    private void refreshCancelLabel() {

        // The button reads "cancel" while a timer is running and "RESET" otherwise.
        if (getService() != null && getService().isTimerActivated())
            closeButton.setText(activity.getString(R.string.cancel));
        else
            closeButton.setText("RESET");
    }

    /**
     * Gives only the largest non-zero unit, truncated: 5400 gives "1H", 600 gives 10 minutes, so
     * "10M", and 45 gives "45S". When the hour count is zero the minute step divides the full
     * value by 60.
     */
    public String getValueAff(int inSec) {

        int vheure = inSec / 3600;

        if (vheure > 0)
            return vheure + "H";
        else {

            int vminute = (inSec - vheure * 60) / 60;

            if (vminute > 0)
                return vminute + "M";
            else
                return inSec + "S";
        }
    }

    /**
     * Picker positions are used as counts: position h means h hours, and position m means m
     * five-minute steps.
     */
    public int getValueInSec() {

        int hour = hourPicker.getSelectedItem();
        int minute = minutePicker.getSelectedItem();

        int seconds = 0;
        seconds += hour * 3600;
        seconds += minute * 5 * 60;

        return seconds;
    }

    public boolean isDisplayed() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void setDisplayed(boolean isDisplayed) {
        if (isDisplayed) {
            view.setVisibility(View.VISIBLE);
        }

        else
            view.setVisibility(View.GONE);
    }


    /**
     * Splits the total into hours, minutes and seconds: 4500 gives 1, 15 and 0, shown as
     * "01:15:00". Zero shows "OFF" instead.
     */
    public void setValueInSec(int inSec) {

        int hour;
        int minute;
        int seconde;

        hour = inSec / 3600;
        minute = (inSec % 3600) / 60;
        seconde = inSec % 60;

        if (inSec == 0) {
            setActivate(false);
            timerAlarm.barTimerAlarm.tv_timer.setText("OFF");
        }

        else {
            setActivate(true);
            timerAlarm.barTimerAlarm.tv_timer.setText(String.format("%02d:%02d:%02d", hour, minute, seconde));
        }

        // The close button label is refreshed after every label change.
        refreshCancelLabel();
    }
}

/*
 * Builds a two-tab bar from the given layout, one tab for the timer page and one for the alarm
 * page. Tapping a tab only asks the activity's menu bar to make that page active. setTabSelected
 * colours exactly one tab as chosen and the other as plain. The constructor leaves the timer tab
 * chosen.
 */
package com.brivano.view.bar;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;

/**
 * Two tabs over the timer and alarm pages; each tab shows its current value (set by the pages).
 */
public class BarTimerAlarm {

    /**
     * Every lookup in the constructor searches this view, so both tabs, their labels and both
     * value texts must be inside it.
     */
    View root;
    MainActivity activity;
    View llTimer, llAlarm;
    TextView tvLabelTimer, tvLabelAlarm;
    public TextView tv_timer;
    public TextView tv_alarm;

    public BarTimerAlarm(View v, final MainActivity activity) {
        this.root = v;
        this.activity = activity;

        llTimer = root.findViewById(R.id.bar_timer_alarm_ll_timer);
        llAlarm = root.findViewById(R.id.bar_timer_alarm_ll_alarm);
        tvLabelTimer = root.findViewById(R.id.bar_timer_alarm_tv_label_timer);
        tvLabelAlarm = root.findViewById(R.id.bar_timer_alarm_tv_label_alarm);
        tv_timer = root.findViewById(R.id.bar_tv_timer);
        tv_alarm = root.findViewById(R.id.bar_tv_alarm);

        activity.mf.setRegularToAll(root);
        tv_timer.setTypeface(activity.mf.getDefautBold());
        tv_alarm.setTypeface(activity.mf.getDefautBold());

        llTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click does not call setTabSelected itself; it only changes the active page
                // through the menu bar.
                activity.barMenu.setPageActive(BarMenu.Page.TIMER);
            }
        });
        llAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.barMenu.setPageActive(BarMenu.Page.ALARM);
            }
        });

        // Start with the timer tab marked so the bar never shows both tabs unmarked.
        setTabSelected(true);
    }

    /**
     * Highlights the timer tab (true) or the alarm tab (false).
     */
    void setTabSelected(boolean timer) {
        // The alarm tab always gets the opposite flag, so setTabSelected(false) gives the alarm
        // tab the accent background and puts the timer tab back on the bar background.
        markTab(llTimer, tvLabelTimer, tv_timer, timer);
        markTab(llAlarm, tvLabelAlarm, tv_alarm, !timer);
    }

    private void markTab(View tab, TextView label, TextView value, boolean selected) {
        tab.setBackgroundColor(ContextCompat.getColor(activity, selected ? R.color.accent : R.color.fondBar));
        // The label and the value share one colour, so a selected tab's value text stays readable
        // on the accent background.
        int color = ContextCompat.getColor(activity, selected ? R.color.texteBouton : R.color.texte);
        label.setTextColor(color);
        value.setTextColor(color);
    }
}

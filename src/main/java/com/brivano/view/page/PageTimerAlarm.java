/*
 * Hosts the timer/alarm container. It builds the shared BarTimerAlarm and the PageAlarm and
 * PageTimer subpages from included layouts, and passes itself to both subpages so they can reach
 * barTimerAlarm. Showing or hiding changes only the container's visibility.
 */
package com.brivano.view.page;

import android.view.View;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.brivano.view.bar.BarTimerAlarm;

public class PageTimerAlarm {

    public BarTimerAlarm barTimerAlarm;
    public PageAlarm pageAlarm;
    public PageTimer pageTimer;

    View view;

    public PageTimerAlarm(View view, MainActivity activity) {

        this.view = view;

        // Makes the container consume taps on its empty areas so they do not reach views behind
        // it.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ne doit pas tej le parent
            }
        });

        // -------------------------------------------------------------------------------------------
        // Creation
        // -------------------------------------------------------------------------------------------

        barTimerAlarm = new BarTimerAlarm(this.view.findViewById(R.id.include_bar_timer_alarm), activity);
        pageAlarm = new PageAlarm(this.view.findViewById(R.id.include_page_alarm), activity, this);
        // Must run after barTimerAlarm is created, because PageTimer's constructor writes to
        // barTimerAlarm.tv_timer.
        pageTimer = new PageTimer(this.view.findViewById(R.id.include_page_timer), activity, this);
    }

    public boolean isDisplayed() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void setDisplayed(boolean isDisplayed) {

        if (isDisplayed)
            view.setVisibility(View.VISIBLE);

        else
            view.setVisibility(View.GONE);
    }
}

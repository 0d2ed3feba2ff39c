/*
 * Animates a buffering label. start posts a runnable on the main looper that rewrites the text
 * with a cycling number of dots and posts itself again 500 ms later; stop removes it. The label is
 * visible only while buffering is on and display is allowed.
 */
package com.brivano.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivano.vietnam.R;

public class MyBuffering {
    private static final long DELAI_MS = 500;

    public TextView tvBarBufferingValue;
    boolean buffering = false;
    boolean allowDisplay = true;
    int nbPoints = 0;
    Handler handler = new Handler(Looper.getMainLooper());

    // Redraws "Buffering" followed by 0 to 3 dots, every 500 ms while buffering.
    Runnable animation = new Runnable() {
        @Override
        public void run() {
            StringBuilder texte = new StringBuilder(tvBarBufferingValue.getContext().getString(R.string.buffering));
            for (int i = 0; i < nbPoints; i++) {
                texte.append('.');
            }
            tvBarBufferingValue.setText(texte.toString());
            // The dot count cycles 0, 1, 2, 3, 0, so the frame after three dots has none.
            nbPoints = (nbPoints + 1) % 4;
            handler.postDelayed(this, DELAI_MS);
        }
    };

    public MyBuffering(TextView tv) {
        this.tvBarBufferingValue = tv;
    }

    public void start() {
        // A second start while buffering would post the runnable again and run two loops at once;
        // the flag makes that call do nothing.
        if (buffering) {
            return;
        }
        buffering = true;
        nbPoints = 0;
        handler.post(animation);
        refreshVisibility();
    }

    public void stop() {
        buffering = false;
        // Removing the pending post ends the loop; the text keeps its last frame, but
        // refreshVisibility hides it.
        handler.removeCallbacks(animation);
        refreshVisibility();
    }

    public boolean isBuffering() {
        return buffering;
    }

    // When not allowed, the text stays hidden even while buffering.
    public void setAllowDisplay(boolean allow) {
        allowDisplay = allow;
        refreshVisibility();
    }

    void refreshVisibility() {
        tvBarBufferingValue.setVisibility(buffering && allowDisplay ? View.VISIBLE : View.GONE);
    }
}

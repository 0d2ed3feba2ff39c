// Stand-in for the maker's ravenesslibrarycast library (Chromecast helper, not served by any registry): no cast device is here, so cast is never available.
package com.ravencorp.ravenesslibrarycast.core;

import android.app.Activity;

public class MyCast {

    public interface onEvent {
        void castAvaliable(boolean available);

        void onConnectedToCast(boolean isConnect);

        void onConnectedVolume(double volume);

        void showBtCast(boolean display);
    }

    public MyCast(Activity activity, onEvent ev) {
        // No cast device can be found: the cast button stays hidden.
        if (ev != null) {
            ev.showBtCast(false);
        }
    }

    public boolean isConnectedToCast() {
        return false;
    }

    public void setVolume(int volume) {
        // Never connected to a cast device, so there is no remote volume to set.
    }
}

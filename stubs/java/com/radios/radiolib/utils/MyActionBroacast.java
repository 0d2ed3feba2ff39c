// Stand-in for the maker's radiolib library (not served by any registry): the action names of the player's previous / next / play commands.
package com.radios.radiolib.utils;

import android.content.Context;

public class MyActionBroacast {
    private String prefix;

    public MyActionBroacast(Context context) {
        prefix = context.getPackageName();
    }

    public String getBroadcastPlaybackPrevious() {
        return prefix + ".ACTION_PREVIOUS";
    }

    public String getBroadcastPlaybackNext() {
        return prefix + ".ACTION_NEXT";
    }

    public String getBroadcastPlaybackPlay() {
        return prefix + ".ACTION_PLAY";
    }
}

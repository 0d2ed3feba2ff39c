// Stand-in for the maker's radiolib library (not served by any registry): the bridge to Android Auto, a host program that is not here; the app's service names it and nothing more runs.
package com.radios.radiolib.utils;

import android.content.Context;

public class AndroidAutoService {

    public AndroidAutoService(Context context) {
    }
}

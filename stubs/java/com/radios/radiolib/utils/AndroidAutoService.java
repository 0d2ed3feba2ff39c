// Stand-in for the maker's radiolib library (not served by any registry): the bridge to Android Auto, a host program that is not here; it only keeps the station playing.
package com.radios.radiolib.utils;

import android.content.Context;

import com.radios.radiolib.objet.UneRadio;

public class AndroidAutoService {
    protected Context context;
    protected UneRadio radio = new UneRadio();

    public AndroidAutoService(Context context) {
        this.context = context;
    }

    public void setRadio(UneRadio radio) {
        this.radio = radio;
    }

    public UneRadio getRadio() {
        return radio;
    }
}

package com.brivano.objet;

import com.radios.radiolib.objet.UneRadio;

/**
 * A station list as the station API sends it (and as the app caches it).
 */
public class JsonData {
    /**
     * Starts empty, so a new instance holds no stations rather than null.
     */
    public UneRadio[] RADIOS = new UneRadio[0];
}

// Stand-in for the maker's radiolib library (not served by any registry): a country of the station API.
package com.radios.radiolib.objet;

public class Pays {
    public String CODE = "";
    public String NOM = "";

    public Pays() {
    }

    public Pays(String code) {
        this.CODE = code;
    }
}

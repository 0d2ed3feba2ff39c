// Stand-in for the maker's radiolib library (not served by any registry): a city of the station API.
package com.radios.radiolib.objet;

public class Ville {
    public String ID = "";
    public String NOM = "";
    public String REGION = "";

    public String getComplet() {
        String nom = NOM == null ? "" : NOM;
        return REGION == null || REGION.isEmpty() ? nom : nom + ", " + REGION;
    }
}

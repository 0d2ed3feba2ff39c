// Stand-in for the maker's radiolib library (not served by any registry): a station category.
package com.radios.radiolib.objet;

public class Categorie {
    public int ID = 0;
    public String NOM = "";

    public static Categorie createDefautAll(String libelleAll) {
        Categorie c = new Categorie();
        c.ID = 0;
        c.NOM = libelleAll;
        return c;
    }
}

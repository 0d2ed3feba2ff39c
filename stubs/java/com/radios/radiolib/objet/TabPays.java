// Stand-in for the maker's radiolib library (not served by any registry): the country list of the station API.
package com.radios.radiolib.objet;

public class TabPays {
    public Pays[] PAYS = new Pays[0];
}

// Stand-in for the maker's ravenesslibrary (not served by any registry): the app parameters fetched from the app-management API.
package com.ravencorp.ravenesslibrary.gestionapp.objet;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

public class ParamGestionApp {
    public boolean REMOVE_ADS = false;
    public boolean BANNER_SOUS_LIST = false;
    public boolean AUDIO_ADS_ENABLED = false;
    public Campagne autopromo_popup_podcast = null;
}

// Stand-in for the maker's radiolib library (not served by any registry): base of the station API client (countries, nearest city, song lookup, HTML pages).
package com.radios.radiolib.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.TabPays;
import com.radios.radiolib.objet.Ville;
import com.ravencorp.ravenesslibrary.divers.MyHttp;

import java.util.HashMap;

public class WsApiBase extends com.ravencorp.ravenesslibrary.divers.WsApiBase {
    protected String URL_BASE;
    protected String TYPE_RADIOS;

    public WsApiBase(Context context, String typeRadios, String urlBase, String msgNoInternet, String msgNetworkError, String deviceId) {
        super(context, deviceId, urlBase);
        this.TYPE_RADIOS = typeRadios;
        this.URL_BASE = urlBase;
        this._gh = new MyHttp(msgNoInternet, msgNetworkError);
    }

    protected String getLangue() {
        return cContext.getResources().getConfiguration().locale.getLanguage();
    }

    public TabPays getPays() throws Exception {
        String url = URL_BASE + "pays/ANDROID/" + deviceId + "/" + getLangue();
        TabPays res = new Gson().fromJson(_gh.get(url), TabPays.class);
        if (res.PAYS == null) {
            res.PAYS = new com.radios.radiolib.objet.Pays[0];
        }
        return res;
    }

    public Ville getVilleNearest(String codePays, String lat, String lng) throws Exception {
        String url = URL_BASE + "ville_nearest/ANDROID/" + deviceId + "/" + codePays;
        HashMap<String, String> params = new HashMap<>();
        params.put("latitude", lat);
        params.put("longitude", lng);
        return new Gson().fromJson(_gh.get(url, params), Ville.class);
    }

    public ChansonITunes getITunes(String codePays, String radio, String titre) throws Exception {
        String url = URL_BASE + "itunes/ANDROID/" + deviceId + "/" + codePays;
        HashMap<String, String> params = new HashMap<>();
        params.put("radio", radio);
        params.put("titre", titre);
        return new Gson().fromJson(_gh.get(url, params), ChansonITunes.class);
    }

    public String getHtml(String url) throws Exception {
        return _gh.get(url);
    }
}

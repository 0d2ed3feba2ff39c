/*
 * Typed settings over the key-value store inherited from MyBddParamRadio. Flags, counters and
 * plain strings go through the base's getBoolean, getInt and getString and their setters. Objects
 * such as the alarm, the countries and the last station list are kept as Gson JSON text, each
 * under its own key. Each object reader starts from a default object and replaces null fields with
 * empty values, so callers can use alarm.radio, pays.CODE, TabPays.PAYS and JsonData.RADIOS
 * without null checks. The device identifier is created on first request and then reused.
 */
package com.brivano.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brivano.objet.JsonData;
import com.google.gson.Gson;
import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.objet.Pays;
import com.radios.radiolib.objet.TabPays;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyBddParamRadio;

import java.util.UUID;

public class MyBddParam extends MyBddParamRadio {
    private static final String CLE_NIGHT_MODE = "app_night_mode";
    private static final String CLE_NB_LAUNCH = "app_nb_launch";
    private static final String CLE_SORT_BY = "app_sort_by";
    private static final String CLE_ORDER_BY = "app_order_by";
    private static final String CLE_ALARM = "app_alarm";
    private static final String CLE_PAYS_SELECTED = "app_pays_selected";
    private static final String CLE_PAYS = "app_pays";
    private static final String CLE_IDENTIFIANT = "app_identifiant";
    private static final String CLE_JSON_DATA = "app_json_data";
    private static final String CLE_POPUP_PODCAST = "app_popup_podcast_dont_display";
    private static final String CLE_POPUP_REMOVE_ADS = "app_popup_remove_ads_dont_display";
    private static final String CLE_RATING_DONE = "app_rating_done";
    private static final String CLE_SONGS = "app_songs";
    private static final String CLE_NB_NEW_SONGS = "app_nb_new_songs";

    /**
     * One Gson instance serves both lireJson and ecrireJson.
     */
    private final Gson gsonParam = new Gson();

    public MyBddParam(SQLiteDatabase db) {
        super(db);
    }

    // Reads a value stored as JSON; def when nothing is stored yet.
    private <T> T lireJson(String cle, Class<T> classe, T def) {
        String json = getString(cle, "");
        // Both an empty text and a null text count as nothing stored, and the default is returned
        // unparsed.
        if (json == null || json.isEmpty()) {
            return def;
        }
        T res = gsonParam.fromJson(json, classe);
        // Gson returns null for the JSON text null, and that case also falls back to def.
        return res == null ? def : res;
    }

    private void ecrireJson(String cle, Object valeur) {
        setString(cle, gsonParam.toJson(valeur));
    }

    public boolean isNightMode() {
        return getBoolean(CLE_NIGHT_MODE, false);
    }

    public void setNightMode(boolean nightMode) {
        setBoolean(CLE_NIGHT_MODE, nightMode);
    }

    public void AddNbLaunch() {
        // The stored count starts from 0 when nothing is stored, so the first call writes 1 and
        // each later call adds one.
        setInt(CLE_NB_LAUNCH, getNbLaunch() + 1);
    }

    public int getNbLaunch() {
        return getInt(CLE_NB_LAUNCH, 0);
    }

    public String getSortBy() {
        return getString(CLE_SORT_BY, "");
    }

    public void setSortBy(String sortBy) {
        setString(CLE_SORT_BY, sortBy);
    }

    public String getOrderBy() {
        return getString(CLE_ORDER_BY, "");
    }

    public void setOrderBy(String orderBy) {
        setString(CLE_ORDER_BY, orderBy);
    }

    public ObjAlarm getAlarm() {
        ObjAlarm alarm = lireJson(CLE_ALARM, ObjAlarm.class, new ObjAlarm());
        // An alarm saved without a station, and the default alarm, get an empty UneRadio, so
        // callers can read alarm.radio directly.
        if (alarm.radio == null) {
            alarm.radio = new UneRadio();
        }
        return alarm;
    }

    public void setAlarm(ObjAlarm alarm) {
        ecrireJson(CLE_ALARM, alarm);
    }

    public Pays getPaysSelected() {
        Pays pays = lireJson(CLE_PAYS_SELECTED, Pays.class, new Pays());
        // A null code becomes "", which is what BarMenu and BarSearch put into their labels and
        // hint.
        if (pays.CODE == null) {
            pays.CODE = "";
        }
        return pays;
    }

    public void setPaysSelected(Pays pays) {
        ecrireJson(CLE_PAYS_SELECTED, pays);
    }

    public TabPays getPays() {
        TabPays tabPays = lireJson(CLE_PAYS, TabPays.class, new TabPays());
        // Nothing stored yields an empty array rather than null, so callers can loop over it
        // without a check.
        if (tabPays.PAYS == null) {
            tabPays.PAYS = new Pays[0];
        }
        return tabPays;
    }

    public void setPays(TabPays tabPays) {
        ecrireJson(CLE_PAYS, tabPays);
    }

    // Generated on first use, then kept.
    public String getIdentifiant(Context context) {
        String id = getString(CLE_IDENTIFIANT, "");
        // The first call finds nothing, saves a random UUID and returns it; every later call
        // returns that same saved string.
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            setString(CLE_IDENTIFIANT, id);
        }
        return id;
    }

    // The last station list received, shown before the network answers.
    public JsonData getJsonData() {
        JsonData data = lireJson(CLE_JSON_DATA, JsonData.class, new JsonData());
        if (data.RADIOS == null) {
            data.RADIOS = new UneRadio[0];
        }
        return data;
    }

    public void setJsonData(JsonData data) {
        // Serialised by WsApi.ListeRadioToJson and read back through lireJson in getJsonData.
        setString(CLE_JSON_DATA, WsApi.ListeRadioToJson(data));
    }

    public void setPopupPodcastDontDisplayAnymore(boolean dontDisplay) {
        setBoolean(CLE_POPUP_PODCAST, dontDisplay);
    }

    public void setPopupRemoveAdsDontDisplayAnymore(boolean dontDisplay) {
        setBoolean(CLE_POPUP_REMOVE_ADS, dontDisplay);
    }

    public void setRatingDone(boolean done) {
        setBoolean(CLE_RATING_DONE, done);
    }

    // Song history, a JSON array of ChansonITunes (see MyGestionChansonsITunes).
    public String getSongsJson() {
        // The default "[]" lets MyGestionChansonsITunes parse an empty history as an empty list.
        return getString(CLE_SONGS, "[]");
    }

    public void setSongsJson(String json) {
        setString(CLE_SONGS, json);
    }

    public int getNbNewSongs() {
        return getInt(CLE_NB_NEW_SONGS, 0);
    }

    public void setNbNewSongs(int nb) {
        setInt(CLE_NB_NEW_SONGS, nb);
    }
}

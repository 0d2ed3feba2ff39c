// Stand-in for the maker's ravenesslibrary (not served by any registry): key/value settings kept in the param table of the app's SQLite database.
package com.ravencorp.ravenesslibrary.divers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

public class BddParam {
    protected SQLiteDatabase db;

    public BddParam(SQLiteDatabase db) {
        this.db = db;
    }

    public String getString(String cle, String def) {
        Cursor c = db.rawQuery("SELECT valeur FROM param WHERE cle = ?", new String[]{cle});
        try {
            if (c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
            return def;
        } finally {
            c.close();
        }
    }

    public void setString(String cle, String valeur) {
        db.execSQL("INSERT OR REPLACE INTO param (cle, valeur) VALUES (?, ?)", new Object[]{cle, valeur});
    }

    public boolean getBoolean(String cle, boolean def) {
        return Boolean.parseBoolean(getString(cle, String.valueOf(def)));
    }

    public void setBoolean(String cle, boolean valeur) {
        setString(cle, String.valueOf(valeur));
    }

    public int getInt(String cle, int def) {
        try {
            return Integer.parseInt(getString(cle, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void setInt(String cle, int valeur) {
        setString(cle, String.valueOf(valeur));
    }

    public long getLong(String cle, long def) {
        try {
            return Long.parseLong(getString(cle, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean isAdsRemoved() {
        return getBoolean("ads_removed", false);
    }

    public void setAdsRemoved(boolean removed) {
        setBoolean("ads_removed", removed);
    }

    /** Milliseconds left of a rewarded ad-free period (its end time is stored under "remove_ads_reward_end"), 0 when none. */
    public long getTimeLeftRemoveAdsReward() {
        return Math.max(0, getLong("remove_ads_reward_end", 0) - System.currentTimeMillis());
    }

    public ParamGestionApp getParamGestionApp() {
        String json = getString("param_gestion_app", "");
        if (!json.isEmpty()) {
            try {
                ParamGestionApp p = new Gson().fromJson(json, ParamGestionApp.class);
                if (p != null) {
                    return p;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ParamGestionApp();
    }

    public void setParamGestionApp(String json) {
        setString("param_gestion_app", json);
    }
}

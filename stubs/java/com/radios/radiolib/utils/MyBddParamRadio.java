// Stand-in for the maker's radiolib library (not served by any registry): the radio settings kept by the library (favourite stations for the widget).
package com.radios.radiolib.utils;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.BddParam;

import java.util.ArrayList;
import java.util.List;

public class MyBddParamRadio extends BddParam {

    public MyBddParamRadio(SQLiteDatabase db) {
        super(db);
    }

    public List<UneRadio> getFavoris() {
        List<UneRadio> list = null;
        try {
            list = new Gson().fromJson(getString("favoris", "[]"), new TypeToken<List<UneRadio>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<UneRadio>() : list;
    }

    public void setFavori(UneRadio radio, boolean favori) {
        List<UneRadio> list = getFavoris();
        list.remove(radio);
        if (favori) {
            list.add(radio);
        }
        setString("favoris", new Gson().toJson(list));
    }
}

package com.brivano.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyBdd extends SQLiteOpenHelper {
    private static final String NOM_BDD = "radios.db";
    private static final int VERSION_BDD = 1;

    public MyBdd(Context context) {
        super(context, NOM_BDD, null, VERSION_BDD);
    }

    // The table param is created by BddParam, the base of MyBddParam, which every link is handed to.
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    // A single version so far: nothing to upgrade.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getLink() {
        return getWritableDatabase();
    }
}

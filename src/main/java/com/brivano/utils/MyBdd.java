/*
 * Opens the app's SQLite file, whose single table param holds one text value per text key; getLink
 * returns the writable database that MyBddParam and the alarm receiver read and write.
 */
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

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS param (cle TEXT PRIMARY KEY, valeur TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The CREATE TABLE uses IF NOT EXISTS, so an upgrade keeps the stored rows instead of
        // failing on the existing table.
        onCreate(db);
    }

    public SQLiteDatabase getLink() {
        return getWritableDatabase();
    }
}

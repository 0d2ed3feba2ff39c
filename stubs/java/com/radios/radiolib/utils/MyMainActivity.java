// Stand-in for the maker's radiolib library (not served by any registry): the base of the app's main activity (player, in-app billing, the station the widget asks to play).
package com.radios.radiolib.utils;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyInApp;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;

public abstract class MyMainActivity extends AppCompatActivity {
    // Intent extra set by the widget: the station (JSON) to play.
    public static final String EXTRA_RADIO_WIDGET = "radio_widget";

    public MyPlayerAbstract player;
    public MyInApp myInApp;

    public abstract MyRecyclerView getListView();

    public abstract GestionApp getGestionApp();

    public abstract void checkDisplayBanner();

    public abstract void playRadio(UneRadio radio);

    public void checkIfRadioWidgetToPlay() {
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_RADIO_WIDGET)) {
            return;
        }
        String json = intent.getStringExtra(EXTRA_RADIO_WIDGET);
        intent.removeExtra(EXTRA_RADIO_WIDGET);
        UneRadio radio = json == null ? null : new Gson().fromJson(json, UneRadio.class);
        if (radio != null && radio.getId() != -1) {
            playRadio(radio);
        }
    }

    // A widget tap while the activity is on top comes here instead of onCreate.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkIfRadioWidgetToPlay();
    }
}

package com.brivano.view.bar;

import android.util.Log;

import com.radios.radiolib.objet.Ville;
import com.radios.radiolib.wrapper.WrapperVilleNearest;

/**
 * The city nearest to the device's last location becomes the chosen city, as if picked in the
 * popup.
 */
public class NearestVilleListener implements WrapperVilleNearest.OnEventDataReceived {

    BarVille barVille;

    public NearestVilleListener(BarVille barVille) {
        this.barVille = barVille;
    }

    @Override
    public void OnGetData(Ville ville) {
        // This goes through the same listener as the popup, so the list filter is reloaded and the
        // popup closed just as for a manual pick.
        new VilleEventListener(barVille).onVilleSelected(ville);
    }

    @Override
    public void OnError(String error) {
        // The error is only logged, and the current city and list stay as they were.
        Log.e("NearestVilleListener", "nearest city: " + error);
    }
}

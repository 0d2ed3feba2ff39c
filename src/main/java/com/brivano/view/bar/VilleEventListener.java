package com.brivano.view.bar;

import com.brivano.view.include.PopupVille;
import com.radios.radiolib.objet.Ville;

/**
 * A city chosen in the popup (null when the popup is closed) becomes the city bar's city and the
 * list's city filter.
 */
public class VilleEventListener implements PopupVille.OnEvent {

    BarVille barVille;

    public VilleEventListener(BarVille barVille) {
        this.barVille = barVille;
    }

    @Override
    public void onVilleSelected(Ville ville) {
        barVille.currentVille = ville;
        barVille.refresh();
        // A null city (popup closed) sets the filter to an empty id instead of reading ville.ID.
        barVille.activity.myListViewRadio.ville_id = ville == null ? "" : ville.ID;
        // The id is set before the reload, so the reload uses the new city.
        barVille.activity.myListViewRadio.reload();
        barVille.closePopup();
    }
}

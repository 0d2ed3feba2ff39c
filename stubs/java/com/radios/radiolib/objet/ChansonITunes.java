// Stand-in for the maker's radiolib library (not served by any registry): a song matched in the store catalogue.
package com.radios.radiolib.objet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ChansonITunes {
    public boolean FOUND = false;
    public String TITRE = "";
    public String ARTISTE = "";
    public String IMAGE = "";
    public String LINK = "";
    public String radioCourante = "";
    public String titreCourant = "";

    public static void openLinkITunes(Context context, ChansonITunes song) {
        if (song == null || song.LINK == null || song.LINK.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(song.LINK));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

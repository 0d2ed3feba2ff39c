// Stand-in for the maker's radiolib library (not served by any registry): a radio station as the station API sends it.
package com.radios.radiolib.objet;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

public class UneRadio extends ObjRecyclerViewAbstract {
    public int ID = -1;
    public String ID_INTERNE = "";
    public String NOM = "";
    public String IMAGE = "";
    public String STREAM = "";
    public String BITRATE = "";
    public String CATEGORIES = "";
    public String PAYS = "";
    public int NB_LIKES = 0;
    public boolean LIKED = false;
    public boolean allowUpdateImage = false;

    static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public int getId() {
        return ID;
    }

    public String getIdInterne() {
        return orEmpty(ID_INTERNE);
    }

    public String getNom() {
        return orEmpty(NOM);
    }

    public String getUrlImageBig() {
        return orEmpty(IMAGE);
    }

    public String getUrlImageMiddle() {
        return orEmpty(IMAGE);
    }

    public String getStream() {
        return orEmpty(STREAM);
    }

    public String getCATEGORIES() {
        return orEmpty(CATEGORIES);
    }

    String getBitrateText() {
        return orEmpty(BITRATE).isEmpty() ? "" : BITRATE + " kbps";
    }

    /** The bitrate, followed by a separator when categories come after it (callers append them). */
    public String getBitrateForDisplay(String categories) {
        String bitrate = getBitrateText();
        if (bitrate.isEmpty() || orEmpty(categories).isEmpty()) {
            return bitrate;
        }
        return bitrate + " · ";
    }

    public String getDisplayBitrateCatPays() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{getBitrateText(), getCATEGORIES(), orEmpty(PAYS)}) {
            if (!part.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : " · ").append(part);
            }
        }
        return sb.toString();
    }

    public String getDisplayLikes() {
        return String.valueOf(NB_LIKES);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UneRadio && ((UneRadio) o).ID == ID;
    }
}

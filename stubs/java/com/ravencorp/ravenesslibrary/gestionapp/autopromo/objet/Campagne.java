// Stand-in for the maker's ravenesslibrary (not served by any registry): a self-promotion campaign (podcast popup).
package com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet;

public class Campagne {
    public String link = "";
    public String link_impression = "";
    public PromoInter promo_inter = new PromoInter();

    public static class PromoInter {
        public String titre = "";
        public String message = "";
        public String cta_text = "";
        public String sous_titre = "";
    }
}

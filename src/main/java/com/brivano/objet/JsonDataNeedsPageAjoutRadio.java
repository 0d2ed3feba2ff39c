/*
 * Holds the country and category lists for the station form. The getters turn a null array into an
 * empty one, so the lookups never meet null. Each lookup returns the code or ID of the first entry
 * whose name equals the label exactly, and "" when none does.
 */
package com.brivano.objet;

import com.radios.radiolib.objet.Pays;

/**
 * The countries and categories offered by the add-a-station form; an empty instance answers every
 * lookup with "".
 */
public class JsonDataNeedsPageAjoutRadio {
    public Pays[] PAYS = new Pays[0];
    public Category[] CATEGORIES = new Category[0];

    public Pays[] getPays() {
        return PAYS == null ? new Pays[0] : PAYS;
    }

    public Category[] getCategories() {
        return CATEGORIES == null ? new Category[0] : CATEGORIES;
    }

    public String getCodePaysFromLibelle(String libelle) {
        for (Pays pays : getPays()) {
            // Entries with a null name are skipped instead of failing.
            if (pays.NOM != null && pays.NOM.equals(libelle)) {
                return pays.CODE;
            }
        }
        return "";
    }

    public String getIdCategorieFromLibelle(String libelle) {
        for (Category category : getCategories()) {
            if (category.NOM != null && category.NOM.equals(libelle)) {
                return category.ID;
            }
        }
        return "";
    }
}

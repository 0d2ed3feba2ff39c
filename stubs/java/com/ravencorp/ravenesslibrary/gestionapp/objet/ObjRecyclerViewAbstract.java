// Stand-in for the maker's ravenesslibrary (not served by any registry): a row of the ad-aware lists.
package com.ravencorp.ravenesslibrary.gestionapp.objet;

public abstract class ObjRecyclerViewAbstract {

    public boolean isAd() {
        return false;
    }
}

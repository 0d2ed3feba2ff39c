// Stand-in for the maker's ravenesslibrary (not served by any registry): an ad row of the ad-aware lists.
package com.ravencorp.ravenesslibrary.gestionapp.objet;

public class ObjRecyclerView extends ObjRecyclerViewAbstract {
    public int indexAds;

    @Override
    public boolean isAd() {
        return true;
    }
}

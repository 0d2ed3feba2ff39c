// Stand-in for the maker's ravenesslibrary (not served by any registry): supplier of an ad row's view and holder (the app's MyViewAds).
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

public abstract class MyViewAdsAbstract {

    public MyViewAdsAbstract(Activity activity, ObjRecyclerViewAbstract obj) {
    }

    /** The view of a native ad row, or null to use the library's own layout. */
    public abstract View getViewAdsAdmob();

    public abstract View getViewAdsUpdateApp();

    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View v, int indexAdsAdmob);

    public abstract View getViewAdsAutoPromo();

    public abstract ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View view, int indexAdsUpdateApp);

    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAutoPromo(View view, int indexAdsAutoPromo);
}

/*
 * Ties the library's GestionApp to MainActivity. The constructor passes every argument to the base
 * and keeps the activity, which getMyViewAds hands to each MyViewAds it builds for an ad entry of
 * a list.
 */
package com.brivano.utils;

import android.app.Application;
import android.view.View;

import com.brivano.vietnam.MainActivity;
import com.brivano.view.include.MyViewAds;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.MyViewAdsAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * The app's GestionApp: ad rows of the station list are drawn by MyViewAds.
 */
public class MyGestionApp extends GestionApp {
    MainActivity mainActivity;

    public MyGestionApp(Application application, MainActivity act, String deviceId, boolean debug, String urlApiGestionApp, MyBddParam myBddParam, MyFonts mf, onEventGestionApp ev, View viewLoading) {
        super(application, act, deviceId, debug, urlApiGestionApp, myBddParam, mf, ev, viewLoading);
        // Kept as a MainActivity so that getMyViewAds can build MyViewAds with it.
        mainActivity = act;
    }

    @Override
    public MyViewAdsAbstract getMyViewAds(ObjRecyclerViewAbstract obj) {
        return new MyViewAds(mainActivity, obj);
    }
}

// Stand-in for the maker's ravenesslibrary (not served by any registry): app management. Fetches and stores the app parameters; no ad network (a plain local ad row only), no consent to collect.
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.ravencorp.ravenesslibrary.divers.BddParam;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyHttp;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

public abstract class GestionApp {

    public interface onEventGestionApp {
        void onNativeReceived(ObjRecyclerViewAbstract jsonData);
        void displayBtSettingGrpd(boolean display);
        void showPopupPodcast(Campagne campagne);
        void onParamReceived(ParamGestionApp paramGestionApp);
        void onInterClosed();
        void loadingAndInterClosed();
        void onNativeInterToDisplay(ObjRecyclerViewAbstract jsonData);
        void showRating();
        void askRemoveAds();
        void showRemoveAdsPopup();
        void onClickNative();
    }

    public GestionPub gestionPub = new GestionPub();
    public MyLoading myLoadingAbstract;
    public int placementAdChoiceAdmob = 0;

    protected String deviceId;
    protected String urlApiGestionApp;
    protected BddParam bddParam;
    protected onEventGestionApp ev;
    protected ParamGestionApp paramGestionApp;

    public GestionApp(Application application, Activity activity, String deviceId, boolean debug, String urlApiGestionApp, BddParam bddParam, MyFonts mf, onEventGestionApp ev, View viewLoading) {
        this.deviceId = deviceId;
        this.urlApiGestionApp = urlApiGestionApp;
        this.bddParam = bddParam;
        this.ev = ev;
        this.myLoadingAbstract = new MyLoading(viewLoading);
        this.paramGestionApp = bddParam.getParamGestionApp();
    }

    /** Supplies the views and holders of an ad row (the app's MyViewAds). */
    public abstract MyViewAdsAbstract getMyViewAds(ObjRecyclerViewAbstract obj);

    /** Fetches the app parameters, stores them, then reports them; on a network failure the stored (or default) parameters are reported. */
    public void run() {
        final String url = urlApiGestionApp + "params/ANDROID/" + deviceId;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return new MyHttp("No internet connection", "Network error").get(url);
                } catch (Exception e) {
                    Log.w("GestionApp", "params not received: " + e.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String json) {
                if (json != null) {
                    bddParam.setParamGestionApp(json);
                }
                onParamReady();
            }
        }.execute();
    }

    protected void onParamReady() {
        paramGestionApp = bddParam.getParamGestionApp();
        ev.onParamReceived(paramGestionApp);
        ev.displayBtSettingGrpd(gestionPub.hasToDisplayGrpd());
        if (!isAdsRemoved()) {
            // The plain local ad row (no ad network).
            ev.onNativeReceived(new ObjRecyclerView());
        }
        myLoadingAbstract.forceClose();
        ev.loadingAndInterClosed();
    }

    public ParamGestionApp getParamGestionApp() {
        return paramGestionApp;
    }

    public boolean isAdsRemoved() {
        return bddParam.isAdsRemoved();
    }

    public void setAdsRemoved() {
        bddParam.setAdsRemoved(true);
    }

    /** Does nothing: the user's actions pace interstitial ads, and there are none without an ad network. */
    public void addAction() {
    }

    /** Nothing to resume or pause without an ad network. */
    public void onResume() {
    }

    public void onPause() {
    }

    public static void openBatteryOptimizations(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        }
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}

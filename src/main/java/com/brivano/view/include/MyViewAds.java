/*
 * Adapts the library's ad list helper: only the admob kind gets a view holder, and the three view
 * getters and the update-app and auto-promo holder getters return null. ViewHolderModelAdmob binds
 * the icon, title, description, sponsored label, call-to-action, media and una views of the admob
 * layout, then calls init with its index.
 */
package com.brivano.view.include;

import android.view.View;
import android.widget.Toast;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.ravencorp.ravenesslibrary.gestionapp.MyViewAdsAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAdmobAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

public class MyViewAds extends MyViewAdsAbstract {
    MainActivity mainActivity;

    public MyViewAds(MainActivity act, ObjRecyclerViewAbstract obj) {
        super(act, obj);
        mainActivity = act;
    }

    @Override
    public View getViewAdsAdmob() {
        return null;
    }

    @Override
    public View getViewAdsUpdateApp() {
        return null;
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View v, int indexAdsAdmob) {
        // Builds a new holder on each call from the given row view and its admob index.
        return new ViewHolderModelAdmob(v,indexAdsAdmob);
    }

    @Override
    public View getViewAdsAutoPromo() {
        return null;
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View view, int indexAdsUpdateApp) {
        return null;
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAutoPromo(View view, int indexAdsAutoPromo) {
        return null;
    }

    public class ViewHolderModelAdmob extends ViewHolderModelAdsAdmobAbstract {

        public ViewHolderModelAdmob(View view, int indexAdsAdmob) {
            // The outer class's mainActivity is passed to the base class, so this inner class
            // needs a MyViewAds instance.
            super(mainActivity, view,
                    view.findViewById(R.id.native_icon_image),
                    view.findViewById(com.radios.radiolib.R.id.tv_titre),
                    view.findViewById(R.id.tv_description),
                    view.findViewById(R.id.tv_sponsored),
                    view.findViewById(R.id.native_ad_call_to_action),
                    view.findViewById(R.id.native_media_admob),
                    view.findViewById(R.id.una));
            // A failing init is reported as a short toast with the exception's message plus a
            // stack trace, and construction still completes.
            try {
                this.init(indexAdsAdmob,mainActivity.mf);
            } catch (Exception ex) {
                Toast.makeText(mainActivity,ex.getMessage(),Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        }


    }
}

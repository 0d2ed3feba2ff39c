// Stand-in for the maker's ravenesslibrary (not served by any registry): in-app billing (remove ads). Billing is not here: it answers unpaid and never reports a purchase on its own.
package com.ravencorp.ravenesslibrary.divers;

import android.app.Activity;

public class MyInApp {

    public interface OnEvent {
        void hasAdsRemoved();
        void skuInAvaliable();
    }

    protected OnEvent ev;
    /** Details of the remove-ads product: none without a store. */
    public Object skuDetails = null;

    public MyInApp(Activity activity, OnEvent ev, boolean adsRemoved) {
        this.ev = ev;
    }

    /** With no store nothing is bought and nothing is reported: the ads stay. */
    public void askRemoveAds() {
    }

    /** Stands in for the store's purchase callback: called only by a test's own call, never by this class. */
    public void onPurchaseCompleted() {
        ev.hasAdsRemoved();
    }
}

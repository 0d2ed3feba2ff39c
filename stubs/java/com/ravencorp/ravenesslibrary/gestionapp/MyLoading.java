// Stand-in for the maker's ravenesslibrary (not served by any registry): the start-up loading screen of GestionApp.
package com.ravencorp.ravenesslibrary.gestionapp;

import android.view.View;

public class MyLoading {
    protected View viewLoading;

    public MyLoading(View viewLoading) {
        this.viewLoading = viewLoading;
    }

    /** Closes the loading screen at once (hides its view when one was given). */
    public void forceClose() {
        if (viewLoading != null) {
            viewLoading.setVisibility(View.GONE);
        }
    }
}

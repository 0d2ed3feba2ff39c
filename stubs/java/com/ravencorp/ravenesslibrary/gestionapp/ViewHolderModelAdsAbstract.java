// Stand-in for the maker's ravenesslibrary (not served by any registry): view holder of an ad row.
package com.ravencorp.ravenesslibrary.gestionapp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolderModelAdsAbstract extends RecyclerView.ViewHolder {

    public ViewHolderModelAdsAbstract(View root) {
        super(root);
    }
}

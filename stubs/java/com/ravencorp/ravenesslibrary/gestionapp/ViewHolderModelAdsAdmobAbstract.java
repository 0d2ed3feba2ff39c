// Stand-in for the maker's ravenesslibrary (not served by any registry): holder of a native ad row. No ad network: init() fills a plain local house row, nothing is fetched.
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ravencorp.ravenesslibrary.divers.MyFonts;

public abstract class ViewHolderModelAdsAdmobAbstract extends ViewHolderModelAdsAbstract {
    public TextView title;
    public TextView description;
    public TextView sponsored;
    public View callToAction;
    public MediaView mediaView;

    public ViewHolderModelAdsAdmobAbstract(Activity activity, View root, ImageView icon, TextView title, TextView description, TextView sponsored, View callToAction, MediaView mediaView, NativeAdView nativeAdView) {
        super(root);
        this.title = title;
        this.description = description;
        this.sponsored = sponsored;
        this.callToAction = callToAction;
        this.mediaView = mediaView;
    }

    /** Fills the row with the local house texts and the fonts; the call to action and media have nothing to open or show. */
    public void init(int indexAds, MyFonts mf) throws Exception {
        title.setText(com.ravencorp.ravenesslibrary.R.string.ravenesslibrary_ad_title);
        description.setText(com.ravencorp.ravenesslibrary.R.string.ravenesslibrary_ad_description);
        sponsored.setText(com.ravencorp.ravenesslibrary.R.string.ravenesslibrary_ad_sponsored);
        title.setTypeface(mf.getDefautBold());
        description.setTypeface(mf.getDefautRegular());
        sponsored.setTypeface(mf.getDefautRegular());
        callToAction.setVisibility(View.GONE);
        mediaView.setVisibility(View.GONE);
    }
}

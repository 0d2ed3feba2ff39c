/*
 * Builds a proposed-radio tile from one UneRadio and hands taps on it to activity.clickRadio. It
 * inflates the layout, applies the regular typeface to all text and bold to the name, and fills in
 * the logo, like count and name. getView returns the inflated root for the caller to add to a
 * container.
 */
package com.brivano.view.include;

import android.view.View;
import android.widget.TextView;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.squareup.picasso.Picasso;

public class EltPropositionRadio {
    View root;
    RoundedImageView logoRadio;
    TextView tvNbLikes,tvNomRadio;

    public EltPropositionRadio(final MainActivity  activity, final UneRadio radio) {
        root = View.inflate(activity, R.layout.elt_proposition_radio, null);
        MyFonts.setFontForAll(root, activity.mf.getDefautRegular());

        this.logoRadio = root.findViewById(R.id.logo_radio);
        this.tvNbLikes = root.findViewById(R.id.tv_nb_likes);
        tvNomRadio = root.findViewById(R.id.tv_nom_radio);
        tvNomRadio.setTypeface(activity.mf.getDefautBold());

        // With an empty big-image URL, the grey placeholder is set directly; otherwise Picasso
        // shows the placeholder until the image loads, cropped to fit the view.
        if (!radio.getUrlImageBig().equals("")) {
            Picasso.get().load(radio.getUrlImageBig()).placeholder(R.drawable.rond_gris_radio_ss_image).fit().centerCrop().into(logoRadio);
        } else {
            logoRadio.setImageResource(R.drawable.rond_gris_radio_ss_image);
        }

        tvNbLikes.setText(radio.getDisplayLikes());
        tvNomRadio.setText(radio.getNom());

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clickRadio(radio);
            }
        });
    }



    public View getView() {
        return root;
    }
}

/*
 * Drives the floating mini-player: refresh fills in the name, logo and categories of a UneRadio,
 * setTitre shows the current title, and setDisplayed toggles visibility. Tapping the player opens
 * the PLAYER page of barMenu. Tapping the hide icon sets the public hide flag and calls
 * barMenu.refreshWhenClavier, which refresh also calls after clearing the flag.
 */
package com.brivano.view.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.brivano.view.bar.BarMenu;
import com.radios.radiolib.objet.UneRadio;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class FloatingPlayer {
    View root;
    MainActivity mainActivity;

    public  TextView tv_nom_radio;
    private  TextView tvTitre;
    public  TextView tv_categories;
    protected onEvent onEvent = null;
    CircleImageView logoRadio;
    ImageView ivHide;
    /**
     * Set by the hide icon in this class and cleared by each refresh, so here a hide lasts only
     * until the next refresh.
     */
    public boolean hide = false;

    public FloatingPlayer(final View v, final MainActivity activity) {
        this.mainActivity = activity;
        this.root = v;

        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.barMenu.setPageActive(BarMenu.Page.PLAYER);
            }
        });

        this.tv_nom_radio = root.findViewById(R.id.tv_nom_radio);
        // The title view's ID comes from the radiolib resources, not the app's.
        this.tvTitre  = root.findViewById(com.radios.radiolib.R.id.tv_titre);
        this.tv_categories = root.findViewById(R.id.tv_categories);
        this.logoRadio = root.findViewById(R.id.logo_radio);
        this.ivHide = root.findViewById(R.id.iv_hide);

        this.tv_nom_radio.setTypeface(activity.mf.getDefautBold());
        this.tvTitre.setTypeface(activity.mf.getDefautRegular());

        ivHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide = true;
                activity.barMenu.refreshWhenClavier();
            }
        });
    }

    /**
     * Reads the root's visibility, so the result reflects setDisplayed and any other change to
     * that visibility.
     */
    public boolean isDisplayed() {
        return this.root.getVisibility() == View.VISIBLE;
    }

    public void refresh(UneRadio uneRadio) {
        this.tv_nom_radio.setText(uneRadio.getNom());

        if (!uneRadio.getUrlImageMiddle().equals("")) {
            Picasso.get().load(uneRadio.getUrlImageMiddle()).placeholder(R.drawable.rond_gris_radio_ss_image).fit().centerCrop().into(logoRadio);
        } else {
            logoRadio.setImageResource(R.drawable.rond_gris_radio_ss_image);
        }

        // The line is the bitrate text followed by the category string; if both are empty, the
        // line is hidden below.
        tv_categories.setText(uneRadio.getBitrateForDisplay(uneRadio.getCATEGORIES())+uneRadio.getCATEGORIES());
        tv_categories.setVisibility(tv_categories.getText().toString().equals("")?View.GONE:View.VISIBLE);

        hide = false;
        mainActivity.barMenu.refreshWhenClavier();
    }

    public void setDisplayed(boolean b) {
        if (b) {
            this.root.setVisibility(View.VISIBLE);
        } else {
            this.root.setVisibility(View.GONE);
        }
    }

    public void setOnEvent(onEvent onEventData) {
        this.onEvent = onEventData;
    }

    public void setTitre(String s) {
        this.tvTitre.setText(s);
        // An empty title hides the view rather than leaving a blank line.
        this.tvTitre.setVisibility(s.equals("")?View.GONE:View.VISIBLE);
    }

    public interface onEvent {

    }
}

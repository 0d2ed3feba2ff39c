/*
 * Shows a podcast campaign as a generic popup whose title, message and button texts come from the
 * Campagne's promo_inter, with the yes icon and a don't-display link shown. Displaying it calls
 * the campaign's impression URL through WrapperCallUrl. Yes stores the don't-display-anymore flag
 * and opens the campaign link with ACTION_VIEW, and the don't-display link stores the same flag.
 * Analytics use the popup_podcast tags.
 */
package com.brivano.view.include;

import android.content.Intent;
import android.net.Uri;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.wrapper.WrapperCallUrl;

public class PopupPodcast extends PopupGenericAbstract {
    Campagne campagne;

    public PopupPodcast(final  MainActivity activity, final Campagne c) {
        super(activity, new PopupGenericAbstract.OnEvent() {
            @Override
            public void onClickYes() {
                activity.myBddParam.setPopupPodcastDontDisplayAnymore(true);
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(c.link));
                activity.startActivity(in);
            }

            @Override
            public void onClickDontDisplay() {
                activity.myBddParam.setPopupPodcastDontDisplayAnymore(true);
            }

            @Override
            public void onDisplayed() {
                new WrapperCallUrl(new WsApiBase(activity,activity.api.deviceId,activity.getString(R.string.link_api_gestion_app))).execute(c.link_impression);
            }

            @Override
            public void onClickNo() {

            }
        }, true, false, "popup_podcast_no","popup_podcast_yes", "popup_podcast_open");

        // Assigned after super; this works because the text getters are read only later, in show.
        this.campagne = c;
    }

    @Override
    public String getTextTitre() {
        return this.campagne.promo_inter.titre;
    }

    @Override
    public String getTextDescription() {
        return this.campagne.promo_inter.message;
    }

    @Override
    public String getTextYes() {
        return this.campagne.promo_inter.cta_text;
    }

    @Override
    public String getTextNo() {
        // The no button's label is the campaign's sous_titre.
        return this.campagne.promo_inter.sous_titre;
    }

    @Override
    public boolean withDontDisplay() {
        return true;
    }

    @Override
    public String getTagDontDisplay() {
        return "popup_podcast_dont_display";
    }
}

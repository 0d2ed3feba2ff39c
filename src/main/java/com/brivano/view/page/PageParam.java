/*
 * Runs the settings menu panel. Each row gets a click handler that opens another page, popup,
 * system screen or share chooser, and most handlers first log a FlurryAgent event and hide this
 * panel. Theme and country are chosen from AlertDialogs. Picking a country stores it in myBddParam
 * and passes its code to the search bar, radio list, menu bar, city popup and category page.
 * Picking a theme stores the night-mode flag and restarts MainActivity. The country list is cached
 * in myBddParam and refreshed from the API through WrapperPays. Which battery-optimization and
 * consent rows appear is decided again each time the panel is shown.
 */
package com.brivano.view.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.brivano.view.bar.BarMenu;
import com.radios.radiolib.objet.Pays;
import com.radios.radiolib.objet.TabPays;
import com.radios.radiolib.wrapper.WrapperPays;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import java.util.ArrayList;

public class PageParam {

    MainActivity activity;
    View view;

    RelativeLayout rlPrivacyPolicy;
    RelativeLayout rlConsent;
    RelativeLayout rlTheme;
    RelativeLayout rlCountry;
    RelativeLayout rlAjout;
    RelativeLayout rlShare;
    RelativeLayout rlRate;
    RelativeLayout rlPodcast;
    RelativeLayout rlOptimization;
    public RelativeLayout rl_remove_ads;
    TextView tvThemeValue;
    TextView tvCountryValue;
    /**
     * Set by setLienPodcasts; when it is null the podcast row is hidden, otherwise it is passed to
     * displayPopupPodcast when the row is tapped.
     */
    Campagne campagne;

    public PageParam(View view, MainActivity activity) {
        this.activity = activity;
        this.view = view;

        // Makes the panel consume taps on its empty areas so they do not reach views behind it.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ne doit pas tej le parent
			}
        });

        // -------------------------------------------------------------------------------------------
        // Gestion
        // -------------------------------------------------------------------------------------------

        rlPrivacyPolicy = view.findViewById(R.id.rl_privacy_policy);
        rlCountry = view.findViewById(R.id.rl_country);
        rlTheme = view.findViewById(R.id.rl_theme);
        rlAjout = view.findViewById(R.id.rl_ajout);
        tvThemeValue = view.findViewById(R.id.tv_theme_value);
        tvCountryValue = view.findViewById(R.id.tv_country_value);
        rl_remove_ads = view.findViewById(R.id.rl_remove_ads);
        rlConsent = view.findViewById(R.id.rl_consent);
        rlShare = view.findViewById(R.id.rl_share);
        rlRate = view.findViewById(R.id.rl_rate);
        rlPodcast = view.findViewById(R.id.rl_podcast);
        rlOptimization = view.findViewById(R.id.rl_optimization);

        // -------------------------------------------------------------------------------------------
        // Evenement
        // -------------------------------------------------------------------------------------------

        rlOptimization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_battery_optimisation");

                // Opens the system battery-optimization screen and then hides this panel.
                GestionApp.openBatteryOptimizations(activity);
                setDisplayed(false);
            }
        });

        rlRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("menu_click_rating");
                setDisplayed(false);
                // The panel is hidden before the rating popup is shown.
                activity.popupRating.show();
            }
        });

        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If building or starting the chooser throws, the error is only printed and the
                // panel stays open, because setDisplayed(false) comes after startActivity.
                try {
                    FlurryAgent.logEvent("menu_share_app");

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // The share text is the app URL string resource, sent as plain text;
                    // createChooser always shows a target picker.
                    share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.url_app));

                    activity.startActivity(Intent.createChooser(share, activity.getString(R.string.partager_l_application)));

                    setDisplayed(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        rlPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_open_privacy");
                // Switches the menu bar to the privacy page instead of hiding this panel itself.
                activity.barMenu.setPageActive(BarMenu.Page.PRIVACY);
            }
        });

        rlConsent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_open_consent");
                // Asks the ad manager to show its consent form; this handler does not hide the
                // panel.
                activity.gestionApp.gestionPub.displayConsent();
            }
        });

        rlPodcast = view.findViewById(R.id.rl_podcast);
        rlPodcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_podcast");

                setDisplayed(false);
                activity.displayPopupPodcast(campagne);
            }
        });
        // Hidden until setLienPodcasts supplies a non-null campaign.
        rlPodcast.setVisibility(View.GONE);

        rl_remove_ads.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_pay");
                activity.popupRemoveAds.show();
            }
        });

        rlAjout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the add-radio page; this row logs no analytics event.
                activity.barMenu.setPageActive(BarMenu.Page.AJOUT);
            }
        });

        rlTheme.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showChoixTheme();
            }
        });

        rlCountry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                displayChoixPays();
            }
        });


        // Sets the theme label from the stored night-mode flag.
        refreshTheme();


        // The country row exists only in builds whose code_pays resource is exactly "ALL". In any
        // other build the row is hidden and its label is never filled.
        if (!activity.getString(R.string.code_pays).equals("ALL"))
            rlCountry.setVisibility(View.GONE);
        else
            setPaysSelected(activity.myBddParam.getPaysSelected());
    }


    /*
       Affichage la popup avec tout les pays
    */
    private void showPaysDialog() {

        // -------------------------------------------------------------------------------------------
        // Construction de la liste des pays
        // -------------------------------------------------------------------------------------------

        ArrayList<String> itemsTab = new ArrayList<>();
        // Dialog items follow the same order as this PAYS array, so the clicked index maps straight
        // back into it.
        final Pays[] paysAffiches = activity.myBddParam.getPays().PAYS;
        // Names are added in array order, so dialog position i shows paysAffiches[i].NOM.
        for (Pays pays : paysAffiches)
            itemsTab.add(pays.NOM);

        final CharSequence[] items = itemsTab.toArray(new CharSequence[itemsTab.size()]);

        // -------------------------------------------------------------------------------------------
        // Affichage du choix
        // -------------------------------------------------------------------------------------------

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The shown array is kept, so a background refresh while the dialog is open does not
                // change which country an index gives.
                if (paysAffiches != null && paysAffiches.length > item) {

                    // Only reached after the bounds check, so the index is valid for the array
                    // that was shown.
                    Pays top = paysAffiches[item];

                    // -----------------------------------------------------------------------
                    // selectionne le pays dans la bdd
                    // -----------------------------------------------------------------------

                    activity.myBddParam.setPaysSelected(top);

                    // -----------------------------------------------------------------------
                    // modifie le nom du pays en tete du menu
                    // -----------------------------------------------------------------------

                    activity.barSearch.setCodePays(top.CODE);
                    // The radio list receives the new code before reloading, so the reload uses
                    // the chosen country.
                    activity.myListViewRadio.setCodePays(top.CODE);
                    activity.myListViewRadio.reload();
                    // The menu bar shows the country code, and the settings row (below) shows the
                    // full name.
                    activity.barMenu.tv_code_pays.setText(top.CODE);

                    // -----------------------------------------------------------------------
                    // modifie l'affichage de la gestion dans le menu gestion
                    // -----------------------------------------------------------------------

                    setPaysSelected(top);

                    // -----------------------------------------------------------------------
                    // actualiser les popup
                    // -----------------------------------------------------------------------

                    if (activity.barVille != null && activity.barVille.popupVille != null && activity.barVille.popupVille.rvVille != null) {
                        // The city popup is updated only if the whole chain exists: its wrapper is
                        // initialised again and its search is run again.
                        activity.barVille.popupVille.rvVille.initWrapper();
                        activity.barVille.popupVille.rvVille.search("");
                    }

                    // The category page reloads so its content matches the new country.
                    activity.pageCategorie.load();
                }
            }
        });


        AlertDialog alert = builder.create();
        alert.show();
    }

    public void displayChoixPays() {

        // With an empty cache, the dialog opens only after the fetched list has been stored.
        // OnError does nothing, so if the fetch fails no dialog is shown.
        if (activity.myBddParam.getPays().PAYS.length == 0) {

            WrapperPays wrapperPays = new WrapperPays(activity.api);
            wrapperPays.setOnEvent(new WrapperPays.OnEventDataReceived() {
                public void OnError(String Error) {
                }

                @Override
                public void OnGetData(TabPays subList) {
                    activity.myBddParam.setPays(subList);
                    showPaysDialog();
                }
            });

            wrapperPays.execute();
        }

        else {

            // With a cached list, the dialog opens at once from the cache and a fetch then
            // replaces the cache in the background. The new list is used the next time the dialog
            // opens, because the open dialog holds its own array.
            showPaysDialog();

            WrapperPays wrapperPays = new WrapperPays(activity.api);

            wrapperPays.setOnEvent(new WrapperPays.OnEventDataReceived() {
                public void OnError(String Error) {
                }

                @Override
                public void OnGetData(TabPays subList) {
                    activity.myBddParam.setPays(subList);
                }
            });

            wrapperPays.execute();
        }
    }

    public void refreshTheme() {
        // The label shows "black" for night mode and "white" otherwise, the same strings offered
        // in showChoixTheme.
        if (activity.myBddParam.isNightMode())
            tvThemeValue.setText(activity.getString(R.string.black));
        else
            tvThemeValue.setText(activity.getString(R.string.white));
    }

    public void setDisplayed(boolean isDisplayed) {
        if (isDisplayed) {

            // The battery row is shown only while the app is not yet exempt from battery
            // optimizations.
            rlOptimization.setVisibility(GestionApp.isIgnoringBatteryOptimizations(activity) ? View.GONE : View.VISIBLE);
            // The consent row is shown only when gestionApp and gestionPub both exist and
            // hasToDisplayGrpd returns true; either being null hides the row.
            rlConsent.setVisibility((activity.gestionApp != null && activity.gestionApp.gestionPub != null && activity.gestionApp.gestionPub.hasToDisplayGrpd()) ? View.VISIBLE : View.GONE);

            view.setVisibility(View.VISIBLE);
        }

        else
            view.setVisibility(View.GONE);
    }

    public void setLienPodcasts(Campagne newCampagne) {
        campagne = newCampagne;

        // A null campaign hides the row, and any other value shows it.
        rlPodcast.setVisibility(campagne==null?View.GONE:View.VISIBLE);
    }

    public void setPaysSelected(Pays top) {
        // top must be non-null; its NOM becomes the country row's value.
        tvCountryValue.setText(top.NOM);
    }

    public void showChoixTheme() {

        // -------------------------------------------------------------------------------------------
        // Construction de la liste des themes
        // -------------------------------------------------------------------------------------------

        ArrayList<String> itemsTab = new ArrayList<>();
        // The order is fixed: index 0 is white and index 1 is black, which the click handler
        // relies on when it tests item == 1.
        itemsTab.add(activity.getString(R.string.white));
        itemsTab.add(activity.getString(R.string.black));

        final CharSequence[] items = itemsTab.toArray(new CharSequence[itemsTab.size()]);

        // -------------------------------------------------------------------------------------------
        // Affichage du choix
        // -------------------------------------------------------------------------------------------

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // Tapping "black" (index 1) stores night mode as true, and tapping "white" stores
                // it as false.
                activity.myBddParam.setNightMode(item == 1);

                // The current activity is finished and a new MainActivity is started with
                // CLEAR_TOP and NEW_TASK. The stored choice reaches the screen through that new
                // instance, since the current views are not updated here.
                activity.finish();
                Intent intent = new Intent(activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }


}

/*
 * Drives the full-screen player page for a radio station. The constructor binds the layout's
 * views, wires their click handlers and sizes the controls to the screen. Callers then push state
 * in: refresh draws a radio and the playback state, setTitre records the current track and starts
 * a song lookup, and setPropositionRadio fills the suggested-radio list. Play/pause and close are
 * passed on to an onEvent listener. Logo uploads run in a background task that reloads the station
 * list when it finishes.
 */
package com.brivano.view.page;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.flurry.android.FlurryAgent;
import com.brivano.objet.JsonData;
import com.brivano.utils.GestionRadio;
import com.brivano.utils.MyBuffering;
import com.brivano.utils.MyGestionChansonsITunes;
import com.brivano.utils.WsApi;
import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.brivano.view.bar.BarMenu;
import com.brivano.view.include.EltPropositionRadio;
import com.brivano.view.include.PopupAlertUploadLogo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyActionBroacast;
import com.radios.radiolib.utils.MyIntentService;
import com.radios.radiolib.wrapper.WrapperITunes;
import com.squareup.picasso.Picasso;

public class PagePlayer {
    public View v_sep;
    public TextView tv_heure_alarm;
    public TextView tv_alarm_on_off;
    public ImageView iv_alarm;
    public RelativeLayout rl_alarm_player;
    public ImageView iv_previous;
    public ImageView iv_next;
    public TextView tv_nb_likes;
    public TextView tv_like_plus_un;
    public LinearLayout ll_also;
    public TextView tv_bt_removes_ads;
    public LinearLayout ll_bt_removes_ads;
    public TextView tv_titre_remove_ads;
    public SeekBar seekBar_volume;
    public LinearLayout linearLayout_bouton;
    public ImageView iv_bt_close;
    public ImageView iv_bt_googe_plus;
    public ImageView iv_bt_share;
    public TextView tv_download_song;
    public MediaRouteButton media_route_button;
    public LinearLayout ll_bt_cast;
    public ImageView iv_bt_like;
    public ImageView iv_bt_play_pause;
    public LinearLayout ll_bt_google_plus;
    public TextView tv_nom_radio;
    public LinearLayout ll_proposition_radio;
    public LinearLayout ll_bt_close;
    public TextView tv_categories;
    public TextView textView_add_station;
    public MyBuffering myBuffering;
    public MyGestionChansonsITunes myGestionChansonsITunes;
    WrapperITunes wrapperITunes;
    protected onEvent onEvent = null;
    /**
     * Last radio drawn by refresh; like, alarm and logo upload actions use it, and they do nothing
     * while it is null.
     */
    UneRadio currentRadio = null;
    /**
     * Title and radio name start empty, so the title line stays hidden until setTitre stores a
     * non-empty title.
     */
    String currentTitle = "";
    String currentRadioName = "";
    /**
     * Song found for the current title; refreshTitle shows the download link only when its IMAGE
     * is non-empty.
     */
    ChansonITunes currentSong = new ChansonITunes();
    MainActivity activity;
    View rootView;
    RoundedImageView logoRadio;
    private RelativeLayout layoutAddLogo;
    private LinearLayout layoutShare;
    private LinearLayout layoutLike;
    private LinearLayout layoutPlayPause;
    private TextView titleText;
    private ProgressDialog progressDialog;
    /**
     * Read from the selected country in the constructor and again each time the page is shown;
     * refresh uses it to choose the category text.
     */
    private String countryCode;

    /**
     * Needs a selected country in myBddParam at construction, because its CODE is read straight
     * away.
     */
    public PagePlayer(View view, MainActivity mainActivity) {
        activity = mainActivity;
        countryCode = mainActivity.myBddParam.getPaysSelected().CODE;

        this.rootView = view;
        // Swallows clicks so they do not reach the views underneath
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        RelativeLayout topLayout = view.findViewById(com.radios.radiolib.R.id.rl_top);

        iv_alarm = view.findViewById(R.id.iv_alarm);
        tv_alarm_on_off = view.findViewById(R.id.tv_alarm_on_off);
        tv_heure_alarm = view.findViewById(R.id.tv_heure_alarm);
        v_sep = view.findViewById(R.id.v_sep);
        rl_alarm_player = view.findViewById(R.id.rl_alarm_player);

        iv_previous = view.findViewById(R.id.iv_previous);
        iv_next = view.findViewById(R.id.iv_next);

        layoutAddLogo = view.findViewById(R.id.rv_block_add_logo);

        tv_bt_removes_ads = view.findViewById(R.id.tv_bt_removes_ads);
        ll_bt_removes_ads = view.findViewById(R.id.ll_bt_removes_ads);
        tv_titre_remove_ads = view.findViewById(R.id.tv_titre_remove_ads);
        seekBar_volume = view.findViewById(R.id.seekBar_volume);
        linearLayout_bouton = view.findViewById(R.id.linearLayout_bouton);
        iv_bt_close = view.findViewById(R.id.iv_bt_close);
        iv_bt_googe_plus = view.findViewById(R.id.iv_bt_googe_plus);
        layoutShare = view.findViewById(R.id.ll_bt_share);
        iv_bt_share = view.findViewById(R.id.iv_bt_share);

        tv_download_song = view.findViewById(R.id.tv_download_song);

        logoRadio = view.findViewById(R.id.logo_radio);
        media_route_button = view.findViewById(R.id.media_route_button);
        ll_bt_cast = view.findViewById(R.id.ll_bt_cast);
        iv_bt_like = view.findViewById(R.id.iv_bt_like);
        iv_bt_play_pause = view.findViewById(R.id.iv_bt_play_pause);
        layoutLike = view.findViewById(R.id.ll_bt_like);
        layoutPlayPause = view.findViewById(R.id.ll_bt_play_pause);
        ll_bt_google_plus = view.findViewById(R.id.ll_bt_google_plus);
        tv_nom_radio = view.findViewById(R.id.tv_nom_radio);
        ll_proposition_radio = view.findViewById(R.id.ll_proposition_radio);
        titleText = view.findViewById(com.radios.radiolib.R.id.tv_titre);
        ll_bt_close = view.findViewById(R.id.ll_bt_close);
        tv_nb_likes = view.findViewById(R.id.tv_nb_likes);
        tv_like_plus_un = view.findViewById(R.id.tv_like_plus_un);
        ll_also = view.findViewById(R.id.ll_also);
        tv_categories = view.findViewById(R.id.tv_categories);
        textView_add_station = view.findViewById(R.id.textView_add_station);

        myBuffering = new MyBuffering(view.findViewById(R.id.tv_buffering));

        // onEvent is called without a null check, so setOnEvent must be called before the user can
        // tap play/pause or close.
        layoutPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_play_pause");
                onEvent.playPause();
            }
        });
        ll_bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("player_close");
                onEvent.stopAndclose();
            }
        });
        // Shares the app link from a string resource as plain text through an ACTION_SEND chooser.
        layoutShare
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        FlurryAgent.logEvent("player_share_app");
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(
                                Intent.EXTRA_TEXT,
                                mainActivity.getString(R.string.url_app));
                        mainActivity.startActivity(shareIntent);
                    }

                });

        tv_like_plus_un.setTypeface(mainActivity.mf.getDefautBold());
        tv_nb_likes.setTypeface(mainActivity.mf.getDefautBold());
        tv_nom_radio.setTypeface(mainActivity.mf.getDefautBold());
        titleText.setTypeface(mainActivity.mf.getDefautBold());
        tv_download_song.setTypeface(mainActivity.mf.getDefautBold());
        tv_bt_removes_ads.setTypeface(mainActivity.mf.getDefautBold());
        tv_alarm_on_off.setTypeface(mainActivity.mf.getDefautBold());
        myBuffering.tvBarBufferingValue.setVisibility(View.GONE);
        myBuffering.tvBarBufferingValue.setTypeface(mainActivity.mf.getDefautRegular());

        // Starts with the normal controls showing and the suggestion panel hidden.
        displaySimilar(false);

        // Hidden until a song lookup returns a result with an image; tapping it opens the link for
        // the current song.
        tv_download_song.setVisibility(View.GONE);
        tv_download_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("player_download_bleu");
                ChansonITunes.openLinkITunes(mainActivity, currentSong);
            }
        });

        myGestionChansonsITunes = new MyGestionChansonsITunes(mainActivity.myBddParam);

        // The lookup's country comes from an app string resource, not from the country chosen in
        // the settings.
        wrapperITunes = new WrapperITunes(mainActivity.api, mainActivity.getString(R.string.code_pays));
        wrapperITunes.setOnEvent(new WrapperITunes.OnEventDataReceived() {
            @Override
            public void OnGetData(ChansonITunes data) {
                // A result is used only while currentSong still has the radio name and title that
                // are current now.
                if (currentSong.radioCourante.equals(currentRadioName) && currentSong.titreCourant.equals(currentTitle)) {
                } else {
                    return;
                }

                // A found result is stamped with the current radio and title so it passes the
                // check above next time; it is then stored in the song history, which updates the
                // history badge and the title line.
                if (data.FOUND) {
                    data.radioCourante = currentRadioName;
                    data.titreCourant = currentTitle;
                    currentSong = data;
                    myGestionChansonsITunes.addSong(data);

                    refreshNuage();
                    refreshTitle();
                }
            }

            @Override
            public void OnError(String s) {

            }
        });

        // Records the action, lets the activity toggle the like, then redraws from the list's
        // current radio so the heart icon and like count match the new state.
        layoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("player_favoris");

                mainActivity.mGestionRadio.addAction();
                mainActivity.likeRadio();

                refresh(mainActivity.myListViewRadio.getRadioEnCours(), mainActivity.mGestionRadio.getEtatCourant());

                // Only a radio that is now liked gets the "+1" label, which fades in over 1000 ms;
                // LikeAnimListener receives this page for when the fade ends.
                if (currentRadio != null && currentRadio.LIKED) {
                    tv_like_plus_un.setVisibility(View.VISIBLE);
                    tv_like_plus_un.setAlpha(0);
                    tv_like_plus_un.animate().alpha(1).setDuration(1000).setListener(new LikeAnimListener(PagePlayer.this));
                }
            }
        });
        ll_bt_removes_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.popupRemoveAds.show();
            }
        });
        tv_bt_removes_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("player_pay");
                FlurryAgent.logEvent("player_pay");
                mainActivity.popupRemoveAds.show();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar_volume.setSplitTrack(false);
        }

        // Switches the menu to the alarm page and passes the current radio to it, so the alarm can
        // be set for that station.
        rl_alarm_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("player_alarm_timer");
                mainActivity.barMenu.setPageActive(BarMenu.Page.ALARM);
                if (currentRadio != null) {
                    mainActivity.pageTimerAlarm.pageAlarm.setRadio(currentRadio);
                }
            }
        });

        // Next Back button
        iv_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Previous and next do not change the player here; they start the playback service
                // with the matching broadcast action, and the service chooses the station.
                MyActionBroacast myActionBroacast = new MyActionBroacast(mainActivity);
                Intent intent = new Intent(mainActivity, MyIntentService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction(myActionBroacast.getBroadcastPlaybackPrevious());
                mainActivity.startService(intent);
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyActionBroacast myActionBroacast = new MyActionBroacast(mainActivity);
                Intent intent = new Intent(mainActivity, MyIntentService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction(myActionBroacast.getBroadcastPlaybackNext());
                mainActivity.startService(intent);
            }
        });

        // Sizing is done once here, after all button views have been bound.
        resizeBt();
        tv_titre_remove_ads.setVisibility(View.GONE);
        tv_bt_removes_ads.setVisibility(View.GONE);
        // The remove-ads views all start hidden; refreshTitle may show the title and button again,
        // but this class never makes ll_bt_removes_ads visible again.
        ll_bt_removes_ads.setVisibility(View.GONE);

        refreshTitle();

        refreshBarAlarm();
    }

    /**
     * Shows either the current track title or, when there is no title, a remove-ads prompt in the
     * same space.
     */
    private void refreshTitle() {
        if (currentTitle.isEmpty()) {

            // The prompt appears only when the app settings allow removing ads and the user has
            // not done so already; each null check keeps it hidden if those settings have not
            // loaded yet.
            if (activity.gestionApp != null && activity.gestionApp.getParamGestionApp() != null && activity.gestionApp.getParamGestionApp().REMOVE_ADS) {
                if (!activity.myBddParam.isAdsRemoved()) {
                    tv_titre_remove_ads.setVisibility(View.VISIBLE);
                    tv_bt_removes_ads.setVisibility(View.VISIBLE);
                }
            }

            titleText.setVisibility(View.GONE);
            tv_download_song.setVisibility(View.GONE);
        } else {
            tv_titre_remove_ads.setVisibility(View.GONE);
            tv_bt_removes_ads.setVisibility(View.GONE);

            // The download link needs a looked-up song with an image; a new track has an empty one
            // until its lookup succeeds.
            if (currentSong.IMAGE.equals("")) {
                tv_download_song.setVisibility(View.GONE);
            } else {
                tv_download_song.setVisibility(View.VISIBLE);
            }
            titleText.setText(currentTitle);
            titleText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Applies one size to the four small round buttons and a second size to play/pause, then
     * re-measures the whole page so the new sizes take effect in measured widths at once.
     */
    private void resizeButtons(int size_svm, int size_play_pause) {

        iv_bt_play_pause.getLayoutParams().width = size_play_pause;
        iv_bt_play_pause.getLayoutParams().height = size_play_pause;
        iv_bt_play_pause.invalidate();
        iv_bt_play_pause.requestLayout();

        iv_bt_share.getLayoutParams().width = size_svm;
        iv_bt_share.getLayoutParams().height = size_svm;
        iv_bt_share.invalidate();
        iv_bt_share.requestLayout();

        iv_bt_like.getLayoutParams().width = size_svm;
        iv_bt_like.getLayoutParams().height = size_svm;
        iv_bt_like.invalidate();
        iv_bt_like.requestLayout();

        iv_bt_googe_plus.getLayoutParams().width = size_svm;
        iv_bt_googe_plus.getLayoutParams().height = size_svm;
        iv_bt_googe_plus.invalidate();
        iv_bt_googe_plus.requestLayout();

        iv_bt_close.getLayoutParams().width = size_svm;
        iv_bt_close.getLayoutParams().height = size_svm;
        iv_bt_close.invalidate();
        iv_bt_close.requestLayout();

        // Measuring with UNSPECIFIED lets each child take its full natural size, which resizeBt
        // then compares with the screen width.
        rootView.measure(View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Switches between two layouts in one area: the suggested-radio panel, or the button row,
     * volume bar and alarm bar.
     */
    public void displaySimilar(boolean isShow) {
        ll_also.setVisibility(isShow ? View.VISIBLE : View.GONE);
        linearLayout_bouton.setVisibility(isShow ? View.GONE : View.VISIBLE);
        seekBar_volume.setVisibility(isShow ? View.GONE : View.VISIBLE);
        rl_alarm_player.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Visible only means VISIBLE; setDisplayed uses GONE for hidden, so any other state counts as
     * not displayed.
     */
    public boolean isDisplayed() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Redraws everything tied to one radio and one playback state; mRadio must not be null,
     * because its fields are read with no check.
     */
    public void refresh(UneRadio mRadio, int etat) {
        currentRadio = mRadio;

        // IMAGE RADIO
        if (!mRadio.getUrlImageBig().equals("")) {
            // Picasso shows the grey placeholder while the big logo loads and crops it to fill the
            // round view; a radio with no logo URL gets the "add logo" image instead.
            Picasso.get()
                    .load(mRadio.getUrlImageBig())
                    .placeholder(
                            R.drawable.rond_gris_radio_ss_image)
                    .fit().centerCrop().into(logoRadio);
        } else {
            logoRadio.setImageResource(R.mipmap.image_ajout_bleu);
        }

        // Without a logo the label invites adding one; with a logo it offers to change it.
        textView_add_station.setText(mRadio.getUrlImageBig().equals("") ? R.string.ajout_logo : R.string.modify_logo);

        // The add-logo block and the tap-to-upload action exist only when the radio has no logo or
        // its logo may be replaced; otherwise the click listener is removed so a tap does nothing.
        Boolean isShowBlockAddImage = mRadio.getUrlImageBig().equals("") || mRadio.allowUpdateImage;
        if (!isShowBlockAddImage) {
            layoutAddLogo.setVisibility(View.GONE);
            logoRadio.setOnClickListener(null);
        } else {
            layoutAddLogo.setVisibility(View.VISIBLE);

            logoRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAlertUploadLogo();
                }
            });
        }

        // Stopped and error show the play icon. Every other state shows the pause icon.
        if (etat != GestionRadio.STOPPED && etat != GestionRadio.ERROR) {
            // For example, BUFFERING shows the pause icon even though no sound plays yet.
            iv_bt_play_pause.setImageResource(R.mipmap.pause);
        } else {
            iv_bt_play_pause.setImageResource(R.mipmap.play);
        }

        if (mRadio.LIKED) {
            iv_bt_like.setImageResource(R.mipmap.like_on);
        } else {
            iv_bt_like.setImageResource(R.mipmap.like);
        }

        // With the "ALL" country selected, the text comes from getDisplayBitrateCatPays, which
        // takes the country into account; for one country it is the bitrate text followed by the
        // categories.
        if (countryCode.equals("ALL")) {
            tv_categories.setText(mRadio.getDisplayBitrateCatPays());
        } else {
            tv_categories.setText(mRadio.getBitrateForDisplay(mRadio.getCATEGORIES()) + mRadio.getCATEGORIES());
        }

        tv_nb_likes.setText(mRadio.getDisplayLikes());
        tv_nom_radio.setText(mRadio.getNom());


        // While playing or buffering the suggested radios are cleared and the normal controls are
        // shown again.
        if (etat == GestionRadio.PLAYING || etat == GestionRadio.BUFFERING) {
            // Suggestions only matter after playback stops, so once the radio plays or buffers
            // they are removed and the controls come back.
            ll_proposition_radio.removeAllViews();

            displaySimilar(false);
        }
    }

    /**
     * Paints the alarm bar from the activity's alarm: the time as hour, "h", then minute, with
     * ON/OFF; the text, separator and icon are green when an alarm is set and grey when it is not.
     */
    public void refreshBarAlarm() {
        tv_heure_alarm.setText(activity.objAlarm.getHeure() + "h" + activity.objAlarm.getMinute());
        tv_alarm_on_off.setText(activity.objAlarm.hasAlarm ? "ON" : "OFF");
        tv_alarm_on_off.setTextColor(activity.objAlarm.hasAlarm ? ContextCompat.getColor(activity, R.color.timerVert) : ContextCompat.getColor(activity, R.color.timerUnselectedNumber));
        tv_heure_alarm.setTextColor(activity.objAlarm.hasAlarm ? ContextCompat.getColor(activity, R.color.timerVert) : ContextCompat.getColor(activity, R.color.timerUnselectedNumber));
        v_sep.setBackgroundColor(activity.objAlarm.hasAlarm ? ContextCompat.getColor(activity, R.color.timerVert) : ContextCompat.getColor(activity, R.color.timerUnselectedNumber));
        iv_alarm.setImageResource(activity.objAlarm.hasAlarm ? R.mipmap.alarm_menu_on : R.mipmap.alarm_menu_off);

    }


    /**
     * Shows the number of new songs on the menu's history badge, capped at two digits: 42 shows
     * "42", 150 shows "99+".
     */
    public void refreshNuage() {
        int nb = myGestionChansonsITunes.nbNewSongs;
        if (nb <= 99) {
            activity.barMenu.tv_history.setText(String.valueOf(nb));
        } else {
            activity.barMenu.tv_history.setText("99+");
        }
    }

    /**
     * Picks the largest button sizes that let the button row fit on the screen, stepping down
     * through four smaller sets of sizes.
     */
    public void resizeBt() {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        int actual_width = point.x;

        linearLayout_bouton.measure(View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));


        // The full sizes are applied only when the row's natural width is already narrower than
        // the screen; for example, a 700 px row on a 720 px screen keeps them unless they then
        // make it too wide.
        if (linearLayout_bouton.getMeasuredWidth() < actual_width) {
            resizeButtons((int) activity.getResources().getDimension(R.dimen.page_player_image_size),
                    (int) activity.getResources().getDimension(R.dimen.page_player_image_big_size));
        }

        // Each check below reads the width measured after the previous resize, so shrinking stops
        // at the first size that fits; if even the fourth reduction is too wide, it stays at that
        // size.
        if (linearLayout_bouton.getMeasuredWidth() >= actual_width) {
            resizeButtons((int) activity.getResources().getDimension(R.dimen.page_player_image_reduce_1),
                    (int) activity.getResources().getDimension(R.dimen.page_player_image_big_size_reduce_1));
        }
        if (linearLayout_bouton.getMeasuredWidth() >= actual_width) {
            resizeButtons((int) activity.getResources().getDimension(R.dimen.page_player_image_reduce_2),
                    (int) activity.getResources().getDimension(R.dimen.page_player_image_big_size_reduce_2));
        }
        if (linearLayout_bouton.getMeasuredWidth() >= actual_width) {
            resizeButtons((int) activity.getResources().getDimension(R.dimen.page_player_image_reduce_3),
                    (int) activity.getResources().getDimension(R.dimen.page_player_image_big_size_reduce_3));
        }
        if (linearLayout_bouton.getMeasuredWidth() >= actual_width) {
            resizeButtons((int) activity.getResources().getDimension(R.dimen.page_player_image_reduce_4),
                    (int) activity.getResources().getDimension(R.dimen.page_player_image_big_size_reduce_4));
        }
    }

    /**
     * Needs a current radio; the photo path and the radio's internal id go to the upload task as
     * string parameters.
     */
    public void sendPhoto(String mCurrentPhotoPath) {

        if (currentRadio != null) {
            new UploadLogoTask().execute(new String[]{
                    mCurrentPhotoPath,
                    String.valueOf(currentRadio.getIdInterne())});
        }
    }

    /**
     * Showing re-reads the selected country so a country changed while the page was hidden is used
     * by the next refresh.
     */
    public void setDisplayed(boolean isDisplayed) {
        if (isDisplayed) {
            countryCode = activity.myBddParam.getPaysSelected().CODE;
            rootView.setVisibility(View.VISIBLE);

            // With no radio yet, or a radio with id -1, the page takes the playing radio or the
            // first in the list and makes it the list's current radio too.
            if (currentRadio == null || currentRadio.getId() == -1) {
                UneRadio radioEnCoursOuFirstRadio = activity.myListViewRadio.getRadioEnCoursOuFirstRadio();
                refresh(radioEnCoursOuFirstRadio, activity.mGestionRadio.getEtatCourant());
                activity.myListViewRadio.setRadioEnCours(radioEnCoursOuFirstRadio);
            }

            // The alarm bar is redrawn on every show, since the alarm may have changed on the
            // alarm page.
            refreshBarAlarm();
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    public void setOnEvent(onEvent onevent) {
        onEvent = onevent;
    }

    /**
     * Replaces the previous suggestions with one row per radio in the response.
     */
    public void setPropositionRadio(JsonData data) {

        ll_proposition_radio.removeAllViews();

        for (UneRadio radio : data.RADIOS) {
            EltPropositionRadio v = new EltPropositionRadio(activity, radio);
            ll_proposition_radio.addView(v.getView());
        }

        // An empty list keeps the normal controls showing instead of an empty suggestion panel.
        displaySimilar(data.RADIOS.length > 0);
    }

    /**
     * Records the track playing on a radio and starts a song lookup for it; repeating the same
     * radio and title changes nothing.
     */
    public void setTitre(String radio_key, String titre, boolean isInit) {
        if (currentRadioName.equals(radio_key) && currentTitle.equals(titre)) {
        }
        else {
            // With isInit set, the stored title is left alone, so only the existing title is
            // redrawn.
            if (!isInit) {
                currentRadioName = radio_key;
                currentTitle = titre;
                // A new empty song carrying the new keys replaces the old one, so the previous
                // track's download link disappears until a lookup result arrives.
                currentSong = new ChansonITunes();
                currentSong.radioCourante = currentRadioName;
                currentSong.titreCourant = currentTitle;

                // An empty title is never looked up, so the title line stays hidden.
                if (!currentSong.titreCourant.isEmpty()) {
                    wrapperITunes.execute(currentRadioName, currentTitle);
                }
            }
        }

        refreshTitle();
    }

    /**
     * The logo picker popup opens only when storage permission is already granted.
     */
    public void showAlertUploadLogo() {
        if (activity.isStoragePermissionGranted()) {
            new PopupAlertUploadLogo(activity).show();
        }
    }

    /**
     * Callbacks for the two controls this page does not handle itself: play/pause and stopping the
     * player then closing.
     */
    public interface onEvent {
        void playPause();

        void stopAndclose();
    }

    /**
     * Uploads a new logo for a radio off the main thread, with a blocking progress dialog on
     * screen while it runs.
     */
    private class UploadLogoTask extends AsyncTask {


        /**
         * An empty string means the upload succeeded; otherwise it holds the error text to show.
         */
        String uploadResult = "";

        /**
         * params[0] is the local image path and params[1] is the radio's internal id; an
         * exception's message replaces the result, so a failure is reported instead of thrown.
         */
        protected String uploadFile(String... params) {
            try {
                final String path = params[0];
                final String idRadio = params[1];
                uploadResult = WsApi.uploadFile(path, idRadio, activity, activity.myBddParam.getIdentifiant(activity));
            } catch (Exception e) {
                uploadResult = e.getMessage();
                Log.e("DEBUG", "Error uploading logo=" + e.getMessage());
            }

            return uploadResult;
        }

        /**
         * Runs on the main thread: the list reloads in either case, then the dialog closes before
         * the result is shown.
         */
        protected void showUploadResult(String uploadResult) {
            activity.myListViewRadio.reload();

            progressDialog.dismiss();
            // An empty result is a success; anything else is the error to show.
            if (!"".equals(uploadResult)) {
                Toast.makeText(activity, uploadResult, Toast.LENGTH_SHORT).show();
                return;
            }
            // After a successful upload the logo view shows a waiting image from the server in
            // place of the new logo.
            Picasso.get()
                    .load("http://api.radiologos.example/images/wait.png")
                    .placeholder(
                            R.drawable.rond_gris_radio_ss_image)
                    .fit().centerCrop().into(logoRadio);

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask passes its parameters as Object[]; they are cast back to the
            // String[] that sendPhoto passes in.
            return uploadFile((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showUploadResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so it stays on screen until showUploadResult
            // dismisses it.
            progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.uploading), true, false);
        }
    }
}

package com.brivano.utils;

import com.brivano.vietnam.MainActivity;
import com.radios.radiolib.objet.UneRadio;

/**
 * Playback state of the current station, one of the four constants above. It starts STOPPED, so a
 * late setPlay before any real start changes nothing.
 */
public class GestionRadio {
    public static final int PLAYING = 0, BUFFERING = 1, STOPPED = 2, ERROR = 3;

    MainActivity activity;
    int etat = STOPPED;

    public GestionRadio(MainActivity activity) {
        this.activity = activity;
    }

    public int getEtatCourant() {
        return etat;
    }

    // setPlay never leaves the stopped state, so a late buffering/play event of the player after
    // the user stopped does not show "playing" again (MainActivity's buffering listener already
    // skips STOPPED); it moves to playing from buffering or error. setPlayForce (the player has
    // really started a station, OnPlayerInitPlayingListener) moves to playing from any state.
    public void setPlay() {
        if (etat != STOPPED) {
            etat = PLAYING;
        }
    }

    public void setPlayForce() {
        etat = PLAYING;
    }

    public void setStop() {
        etat = STOPPED;
    }

    public void setError() {
        etat = ERROR;
    }

    // The radio may be null (MainActivity's buffering listener): the state alone is kept.
    public void setBuffering(UneRadio radio) {
        etat = BUFFERING;
    }

    public void addAction() {
        // gestionApp may be null; the action is then dropped.
        if (activity.gestionApp != null) {
            activity.gestionApp.addAction();
        }
    }

    // Likes or unlikes the station: its count, the stored favourites (and the widgets that list
    // them) and the server follow.
    public void setLikeRevert(UneRadio radio) {
        // Id -1 is the empty station: no count, storage, widget or server call changes.
        if (radio.getId() == -1) {
            return;
        }
        radio.LIKED = !radio.LIKED;
        // The count follows the new flag, +1 on like and -1 on unlike, so two taps leave it as it
        // was.
        radio.NB_LIKES += radio.LIKED ? 1 : -1;
        activity.myBddParam.setFavori(radio, radio.LIKED);
        // Without a service the widgets are not notified here.
        if (activity.player.mService != null) {
            activity.player.mService.notifyWidgetsDataChanged();
        }
        new WrapperLike(activity).execute(radio, radio.LIKED);
    }
}

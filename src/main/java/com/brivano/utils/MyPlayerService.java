/*
 * Supplies the app-specific pieces that the shared radio player service needs: the launch activity
 * and widget classes, icons and localized texts, the notification layout with its view and image
 * ids, settings-backed values, and an Android Auto service. Most overrides return a constant class
 * or resource id. The settings helper and the Android Auto service are each built once and kept on
 * the instance. The alarm radio, ad state and device id are read from a freshly opened settings
 * object on each call.
 */
package com.brivano.utils;

import android.content.Context;

import com.brivano.vietnam.MainActivity;
import com.brivano.vietnam.R;
import com.brivano.widget.StackWidgetProvider;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.AndroidAutoService;
import com.radios.radiolib.utils.MyBddParamRadio;
import com.radios.radiolib.utils.MyPlayerServiceAbstract;
import com.ravencorp.ravenesslibrary.divers.BddParam;

public class MyPlayerService extends MyPlayerServiceAbstract {
    /**
     * Created on the first getAndroidAutoService call and reused after that.
     */
    MyAndroidAutoService androidAutoService = null;
    /**
     * Cached by getMyBddParamRadio; the other settings readers below do not use it.
     */
    MyBddParam bddParam = null;

    @Override
    public MyPlayerService getInstance() {
        return this;
    }

    @Override
    public Class<?> getClassApp() {
        return MainActivity.class;
    }

    @Override
    public Class<?> getStackWidgetProvider() {
        return StackWidgetProvider.class;
    }

    @Override
    public int getIcLauncher() {
        return com.radios.radiolib.R.mipmap.ic_launcher;
    }

    @Override
    public int getPictoPause() {
        return R.mipmap.pause;
    }

    @Override
    public int getPictoNotif() {
        return R.mipmap.picto_notification;
    }

    @Override
    public String getBufferingText() {
        // mContext comes from the parent service, so these texts follow the current locale at call
        // time.
        return mContext.getString(R.string.buffering);
    }

    @Override
    public String getErreurRadioText() {
        return mContext.getString(R.string.erreur_lecture_radio);
    }

    @Override
    public MyBddParamRadio getMyBddParamRadio(Context context) {
        // The first call's context opens the database; later calls return the same object and
        // ignore their context argument.
        if (bddParam == null) {
            bddParam = new MyBddParam(new MyBdd(context).getLink());
        }
        return bddParam;
    }

    @Override
    public UneRadio getRadioAlarm(Context context) {
        // Opens a new settings object on each call rather than the cached bddParam, then returns
        // the radio stored for the alarm.
        return new MyBddParam(new MyBdd(context).getLink()).getAlarm().radio;
    }

    @Override
    public int remoteViewGetLayout() {
        return R.layout.notification;
    }

    @Override
    public int remoteViewGetViewIcone() {
        return R.id.ic_launcher;
    }

    @Override
    public int remoteViewGetViewTitre() {
        return R.id.nom_radio;
    }

    @Override
    public int remoteViewGetViewSong() {
        return R.id.title_song;
    }

    @Override
    public int remoteViewGetViewIvPlay() {
        return R.id.iv_bt_play;
    }

    @Override
    public int remoteViewGetViewIvPrevious() {
        return R.id.iv_bt_previous;
    }

    @Override
    public int remoteViewGetViewIvNext() {
        return R.id.iv_bt_next;
    }

    @Override
    public int remoteViewGetViewIvMasqueAction() {
        return R.id.masque;
    }

    @Override
    public int remoteViewGetRessourceIdBtPlay() {
        return R.mipmap.notif_play;
    }

    @Override
    public int remoteViewGetRessourceIdBtPause() {
        return R.mipmap.notif_pause_black;
    }

    @Override
    public int remoteViewGetRessourceIdMasquePhoto() {
        return R.mipmap.masque_photo;
    }

    @Override
    public boolean isAdsRemoved(Context context) {
        BddParam param = new MyBddParam(new MyBdd(context).getLink());
        // Ads count as removed when the permanent flag is set or a reward period still has time
        // left; for example, a remaining time of 0 with no purchase gives false.
        return param.isAdsRemoved() || param.getTimeLeftRemoveAdsReward() > 0;
    }

    @Override
    public String getDeviceId(Context context) {
        return new MyBddParam(new MyBdd(context).getLink()).getIdentifiant(context);
    }

    @Override
    public AndroidAutoService getAndroidAutoService(Context context) {
        // Only the first caller's context is used to build the service.
        if (androidAutoService == null) {
            androidAutoService = new MyAndroidAutoService(context);
        }
        return androidAutoService;
    }
}

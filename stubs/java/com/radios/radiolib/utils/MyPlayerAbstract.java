// Stand-in for the maker's radiolib library (not served by any registry): the activity's player; binds the playback service its subclass names and hands it the OnPlayerListener, which the service tells of its events.
package com.radios.radiolib.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.mediarouter.app.MediaRouteButton;

import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrarycast.core.MyCast;

public abstract class MyPlayerAbstract {

    public interface OnPlayerListener {
        void OnPlayerBufferingListener(int cache);

        void OnPlayerStopListener();

        void OnPlayerInitPlayingListener(UneRadio radio);

        void OnPlayerInitNotPlayingListener();

        void OnPlayerPauseListener();

        void OnPlayerPlayListener();

        void OnPlayerErrorListener(String msgErreur, boolean tryAgain);

        void OnPlayerErrorListenerAdmin(String idErreur);

        void OnPlayerTimerListener(int secondesRestantes);

        void OnPlayerNextAsked();

        void OnPlayerPreviousAsked();

        void OnPlayerFindAsked(String idRadio);

        void OnPlayerServiceStreamChange(String stream);

        void OnPlayerTitleChangeListener(String title, boolean fromDossier);

        void onPlayerStreamFormat(String streamFormat);
    }

    public MyPlayerServiceAbstract mService = null;
    public MyCast myCast;
    protected OnPlayerListener onPlayerListener = null;
    private UneRadio radio = new UneRadio();
    // Asked before the service was bound: played once it is.
    private UneRadio pendingRadio = null;

    public abstract Class<?> getServiceClass();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ((MyPlayerServiceAbstract.LocalBinder) binder).getService();
            mService.setOnPlayerListener(onPlayerListener);
            if (pendingRadio != null) {
                UneRadio r = pendingRadio;
                pendingRadio = null;
                mService.play(r);
            } else if (mService.isPlaying()) {
                // Already playing (e.g. started by the alarm, or before the activity was rebuilt):
                // the station and its stream title are reported as they stand.
                onPlayerListener.OnPlayerInitPlayingListener(mService.getRadio());
                if (!mService.getCurrentTitle().isEmpty()) {
                    onPlayerListener.OnPlayerTitleChangeListener(mService.getCurrentTitle(), false);
                }
            } else {
                onPlayerListener.OnPlayerInitNotPlayingListener();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public MyPlayerAbstract(Activity activity, MediaRouteButton mediaRouteButton, MyCast.onEvent onEvent) {
        myCast = new MyCast(activity, onEvent);
        Intent intent = new Intent(activity, getServiceClass());
        activity.startService(intent);
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void SetOnPlayerListener(OnPlayerListener listener) {
        this.onPlayerListener = listener;
        if (mService != null) {
            mService.setOnPlayerListener(listener);
        }
    }

    public void play(UneRadio radio) throws Exception {
        this.radio = radio;
        if (mService != null) {
            mService.play(radio);
        } else {
            pendingRadio = radio;
        }
    }

    public void stop() {
        pendingRadio = null;
        if (mService != null) {
            mService.stop();
        }
    }

    public boolean isPlaying() {
        return mService != null && mService.isPlaying();
    }

    // The station the service has (it may have started one itself, e.g. for the alarm); before
    // the service is bound, the one asked for.
    public UneRadio getRadio() {
        if (mService != null) {
            return mService.getRadio();
        }
        return radio;
    }
}

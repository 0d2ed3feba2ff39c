// Stand-in for the maker's radiolib library (not served by any registry): the activity's player; binds the playback service its subclass names and passes the service's events to the OnPlayerListener.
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
    protected Activity activity;
    protected OnPlayerListener onPlayerListener = null;
    private UneRadio radio = new UneRadio();
    // Asked before the service was bound: played once it is.
    private UneRadio pendingRadio = null;

    public abstract Class<?> getServiceClass();

    // Registered on the service: keeps the station the service plays, then hands each event on.
    private final OnPlayerListener fromService = new OnPlayerListener() {
        public void OnPlayerBufferingListener(int cache) {
            if (onPlayerListener != null) {
                onPlayerListener.OnPlayerBufferingListener(cache);
            }
        }

        public void OnPlayerStopListener() {
            if (onPlayerListener != null) {
                onPlayerListener.OnPlayerStopListener();
            }
        }

        public void OnPlayerInitPlayingListener(UneRadio r) {
            radio = r;
            if (onPlayerListener != null) {
                onPlayerListener.OnPlayerInitPlayingListener(r);
            }
        }

        public void OnPlayerInitNotPlayingListener() {
            if (onPlayerListener != null) {
                onPlayerListener.OnPlayerInitNotPlayingListener();
            }
        }

        public void OnPlayerPauseListener() {
            if (onPlayerListener != null) {
                onPlayerListener.OnPlayerPauseListener();
            }
        }

        public void OnPlayerPlayListener() {
            if (onPlayerListener != null) {
                onPlayerListener.OnPlayerPlayListener();
            }
        }

        public void OnPlayerErrorListener(String msgErreur, boolean tryAgain) {
            if (onPlayerListener != null) {
                onPlayerListener.OnPlayerErrorListener(msgErreur, tryAgain);
            }
        }

        public void OnPlayerErrorListenerAdmin(String idErreur) {
            if (onPlayerListener != null) {
                onPlayerListener.OnPlayerErrorListenerAdmin(idErreur);
            }
        }

        public void OnPlayerTimerListener(int secondesRestantes) {
            if (onPlayerListener != null) {
                onPlayerListener.OnPlayerTimerListener(secondesRestantes);
            }
        }

        public void OnPlayerNextAsked() {
            if (onPlayerListener != null) {
                onPlayerListener.OnPlayerNextAsked();
            }
        }

        public void OnPlayerPreviousAsked() {
            if (onPlayerListener != null) {
                onPlayerListener.OnPlayerPreviousAsked();
            }
        }

        public void OnPlayerFindAsked(String idRadio) {
            if (onPlayerListener != null) {
                onPlayerListener.OnPlayerFindAsked(idRadio);
            }
        }

        public void OnPlayerServiceStreamChange(String stream) {
            if (onPlayerListener != null) {
                onPlayerListener.OnPlayerServiceStreamChange(stream);
            }
        }

        public void OnPlayerTitleChangeListener(String title, boolean fromDossier) {
            if (onPlayerListener != null) {
                onPlayerListener.OnPlayerTitleChangeListener(title, fromDossier);
            }
        }

        public void onPlayerStreamFormat(String streamFormat) {
            if (onPlayerListener != null) {
                onPlayerListener.onPlayerStreamFormat(streamFormat);
            }
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ((MyPlayerServiceAbstract.LocalBinder) binder).getService();
            mService.setOnPlayerListener(fromService);
            if (pendingRadio != null) {
                UneRadio r = pendingRadio;
                pendingRadio = null;
                mService.play(r);
            } else if (mService.isPlaying()) {
                // Already playing (e.g. started by the alarm, or before the activity was rebuilt):
                // the station and its stream title are reported as they stand.
                fromService.OnPlayerInitPlayingListener(mService.getRadio());
                if (!mService.getCurrentTitle().isEmpty()) {
                    fromService.OnPlayerTitleChangeListener(mService.getCurrentTitle(), false);
                }
            } else {
                fromService.OnPlayerInitNotPlayingListener();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public MyPlayerAbstract(Activity activity, MediaRouteButton mediaRouteButton, MyCast.onEvent onEvent) {
        this.activity = activity;
        myCast = new MyCast(activity, onEvent);
        Intent intent = new Intent(activity, getServiceClass());
        activity.startService(intent);
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void SetOnPlayerListener(OnPlayerListener listener) {
        this.onPlayerListener = listener;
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

    public UneRadio getRadio() {
        return radio;
    }
}

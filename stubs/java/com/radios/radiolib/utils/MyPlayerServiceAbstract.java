// Stand-in for the maker's radiolib library (not served by any registry): the playback service (MediaPlayer, foreground notification, ICY titles, sleep timer, alarm start, previous/next/play actions).
package com.radios.radiolib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MyPlayerServiceAbstract extends Service {
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "radiolib_player";
    private static final int ICY_INTERVAL_MS = 10000;
    private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");

    public abstract MyPlayerServiceAbstract getInstance();
    public abstract Class<?> getClassApp();
    public abstract Class<?> getStackWidgetProvider();
    public abstract int getIcLauncher();
    public abstract int getPictoPause();
    public abstract int getPictoNotif();
    public abstract String getBufferingText();
    public abstract String getErreurRadioText();
    public abstract MyBddParamRadio getMyBddParamRadio(Context context);
    public abstract UneRadio getRadioAlarm(Context context);
    public abstract int remoteViewGetLayout();
    public abstract int remoteViewGetViewIcone();
    public abstract int remoteViewGetViewTitre();
    public abstract int remoteViewGetViewSong();
    public abstract int remoteViewGetViewIvPlay();
    public abstract int remoteViewGetViewIvPrevious();
    public abstract int remoteViewGetViewIvNext();
    public abstract int remoteViewGetViewIvMasqueAction();
    public abstract int remoteViewGetRessourceIdBtPlay();
    public abstract int remoteViewGetRessourceIdBtPause();
    public abstract int remoteViewGetRessourceIdMasquePhoto();
    public abstract boolean isAdsRemoved(Context context);
    public abstract String getDeviceId(Context context);
    public abstract AndroidAutoService getAndroidAutoService(Context context);

    public class LocalBinder extends Binder {
        public MyPlayerServiceAbstract getService() {
            return getInstance();
        }
    }

    protected Context mContext;
    private final IBinder binder = new LocalBinder();
    private Handler handler;
    private MyPlayerAbstract.OnPlayerListener listener;
    private MediaPlayer mediaPlayer;
    private UneRadio radio = new UneRadio();
    private String currentTitle = "";
    private boolean preparing = false;
    private boolean playing = false;
    // Bumped on each play/stop, so an ICY reader of an older stream reports nothing.
    private volatile int generation = 0;
    private Thread icyThread;
    private boolean timerActivated = false;
    private int timerRemaining = 0;
    private MyActionBroacast actions;

    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            timerRemaining--;
            if (timerRemaining <= 0) {
                DeactivateTimer();
                stop();
            } else {
                if (listener != null) {
                    listener.OnPlayerTimerListener(timerRemaining);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (actions.getBroadcastPlaybackPrevious().equals(action)) {
                if (listener != null) {
                    listener.OnPlayerPreviousAsked();
                }
            } else if (actions.getBroadcastPlaybackNext().equals(action)) {
                if (listener != null) {
                    listener.OnPlayerNextAsked();
                }
            } else if (actions.getBroadcastPlaybackPlay().equals(action)) {
                if (playing || preparing) {
                    stop();
                } else if (radio.getId() != -1) {
                    play(radio);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        handler = new Handler(Looper.getMainLooper());
        actions = new MyActionBroacast(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(actions.getBroadcastPlaybackPrevious());
        filter.addAction(actions.getBroadcastPlaybackNext());
        filter.addAction(actions.getBroadcastPlaybackPlay());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra(AlarmReceiver.EXTRA_ALARM, false)) {
            UneRadio alarmRadio = getRadioAlarm(this);
            if (alarmRadio != null && alarmRadio.getId() != -1) {
                play(alarmRadio);
            } else {
                stopSelf(startId);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        DeactivateTimer();
        releasePlayer();
        unregisterReceiver(actionReceiver);
        stopForeground(true);
        super.onDestroy();
    }

    public void setOnPlayerListener(MyPlayerAbstract.OnPlayerListener listener) {
        this.listener = listener;
    }

    public UneRadio getRadio() {
        return radio;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    // Tells the home-screen widgets of the app's provider that the favourite stations changed.
    public void notifyWidgetsDataChanged() {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        int[] ids = manager.getAppWidgetIds(new ComponentName(this, getStackWidgetProvider()));
        manager.notifyAppWidgetViewDataChanged(ids, com.radios.radiolib.R.id.radiolib_widget_list);
    }

    public void play(UneRadio r) {
        releasePlayer();
        radio = r;
        currentTitle = "";
        preparing = true;
        final int gen = generation;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (gen != generation) {
                    return;
                }
                mp.start();
                preparing = false;
                playing = true;
                showNotification();
                startIcyReader(radio.getStream(), gen);
                if (listener != null) {
                    listener.OnPlayerInitPlayingListener(radio);
                    listener.OnPlayerPlayListener();
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (gen == generation && listener != null) {
                    listener.OnPlayerBufferingListener(percent);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (gen == generation) {
                    onPlayError();
                }
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A live stream that ends has dropped: playback is over.
                if (gen == generation) {
                    stop();
                }
            }
        });
        showNotification();
        try {
            mediaPlayer.setDataSource(r.getStream());
            mediaPlayer.prepareAsync();
            // Nothing buffered yet; reported after the caller has set its own state.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (gen == generation && preparing && listener != null) {
                        listener.OnPlayerBufferingListener(0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (gen == generation) {
                        onPlayError();
                    }
                }
            });
        }
    }

    public void stop() {
        releasePlayer();
        currentTitle = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(Service.STOP_FOREGROUND_DETACH);
        } else {
            stopForeground(false);
        }
        if (radio.getId() != -1) {
            showNotification();
        }
        if (listener != null) {
            listener.OnPlayerStopListener();
        }
    }

    private void onPlayError() {
        releasePlayer();
        currentTitle = "";
        showNotification();
        if (listener != null) {
            listener.OnPlayerErrorListener(getErreurRadioText(), true);
        }
    }

    private void releasePlayer() {
        generation++;
        preparing = false;
        playing = false;
        if (icyThread != null) {
            icyThread.interrupt();
            icyThread = null;
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
    }

    // Sleep timer: counts down each second and stops playback at 0.
    public void ActivateTimer(int seconds) {
        handler.removeCallbacks(timerTick);
        timerActivated = true;
        timerRemaining = seconds;
        if (listener != null) {
            listener.OnPlayerTimerListener(timerRemaining);
        }
        handler.postDelayed(timerTick, 1000);
    }

    public void DeactivateTimer() {
        handler.removeCallbacks(timerTick);
        boolean wasActivated = timerActivated;
        timerActivated = false;
        timerRemaining = 0;
        if (wasActivated && listener != null) {
            listener.OnPlayerTimerListener(0);
        }
    }

    public boolean isTimerActivated() {
        return timerActivated;
    }

    public void initTargetSpot(int nbLaunch, ParamGestionApp paramGestionApp, AudioManager audioManager, Object ref) {
        // Audio ads come from an ad network that is not here: nothing to initialise.
    }

    // Notification built from the subclass's RemoteViews layout and ids.
    private void showNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        }
        boolean active = playing || preparing;
        RemoteViews rv = new RemoteViews(getPackageName(), remoteViewGetLayout());
        rv.setImageViewResource(remoteViewGetViewIcone(), getIcLauncher());
        rv.setImageViewResource(remoteViewGetViewIvMasqueAction(), remoteViewGetRessourceIdMasquePhoto());
        rv.setTextViewText(remoteViewGetViewTitre(), radio.getNom());
        rv.setTextViewText(remoteViewGetViewSong(), preparing ? getBufferingText() : currentTitle);
        rv.setImageViewResource(remoteViewGetViewIvPlay(), active ? remoteViewGetRessourceIdBtPause() : remoteViewGetRessourceIdBtPlay());
        rv.setOnClickPendingIntent(remoteViewGetViewIvPrevious(), actionIntent(1, actions.getBroadcastPlaybackPrevious()));
        rv.setOnClickPendingIntent(remoteViewGetViewIvNext(), actionIntent(2, actions.getBroadcastPlaybackNext()));
        rv.setOnClickPendingIntent(remoteViewGetViewIvPlay(), actionIntent(3, actions.getBroadcastPlaybackPlay()));
        Intent open = new Intent(this, getClassApp()).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(active ? getPictoNotif() : getPictoPause())
                .setCustomContentView(rv)
                .setContentTitle(radio.getNom())
                .setOngoing(active)
                .setOnlyAlertOnce(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        if (active) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            nm.notify(NOTIFICATION_ID, notification);
        }
    }

    private PendingIntent actionIntent(int requestCode, String action) {
        Intent intent = new Intent(this, MyIntentService.class).setAction(action);
        return PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // ICY metadata: every ~10 s while playing, the stream's StreamTitle is read and each new one reported.
    private void startIcyReader(final String streamUrl, final int gen) {
        icyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (gen == generation) {
                    final String title = readIcyTitle(streamUrl);
                    if (title != null && !title.isEmpty()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (gen != generation || title.equals(currentTitle)) {
                                    return;
                                }
                                currentTitle = title;
                                showNotification();
                                if (listener != null) {
                                    listener.OnPlayerTitleChangeListener(title, false);
                                }
                            }
                        });
                    }
                    try {
                        Thread.sleep(ICY_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "radiolib-icy");
        icyThread.setDaemon(true);
        icyThread.start();
    }

    static String readIcyTitle(String streamUrl) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(streamUrl).openConnection();
            c.setRequestProperty("Icy-MetaData", "1");
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            String metaInt = c.getHeaderField("icy-metaint");
            if (metaInt == null) {
                return null;
            }
            int interval = Integer.parseInt(metaInt.trim());
            InputStream in = new BufferedInputStream(c.getInputStream());
            // An empty metadata block means "no change": look at a few blocks at most.
            for (int block = 0; block < 4; block++) {
                for (int i = 0; i < interval; i++) {
                    if (in.read() < 0) {
                        return null;
                    }
                }
                int len = in.read();
                if (len < 0) {
                    return null;
                }
                if (len == 0) {
                    continue;
                }
                byte[] meta = new byte[len * 16];
                int off = 0;
                while (off < meta.length) {
                    int n = in.read(meta, off, meta.length - off);
                    if (n < 0) {
                        return null;
                    }
                    off += n;
                }
                Matcher m = STREAM_TITLE.matcher(new String(meta, "UTF-8"));
                if (m.find()) {
                    return m.group(1).trim();
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}

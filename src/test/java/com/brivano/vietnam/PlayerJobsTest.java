/*
 * Robolectric tests that drive the main activity through its player features by clicking views,
 * then check mGestionRadio's state, the views it updates and the playing service. Each test first
 * calls the inherited start(). Playback reaches its next state only after simulated time passes,
 * so the tests advance the main looper with seconds() and pass conditions to the inherited waitFor
 * before asserting. Robolectric's ShadowMediaPlayer fakes playback: its static provider and
 * exceptions decide how long a stream takes to prepare and whether it fails.
 */
package com.brivano.vietnam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivano.utils.GestionRadio;
import com.brivano.utils.MyHorizontalPicker;
import com.brivano.view.bar.BarMenu;
import com.radios.radiolib.objet.UneRadio;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/** The jobs of the player: play, previous / next, stream title and history, volume, errors, timer. */
public class PlayerJobsTest extends AppTestBase {

    /**
     * Reads, through the Robolectric shadow, the resource id that the ImageView's drawable was
     * created from, so the shown icon can be compared with an R.mipmap id; a view that is not an
     * ImageView throws ClassCastException.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Moves the main looper's simulated clock forward n seconds, one second per step; no real time
     * passes.
     */
    private void seconds(int n) {
        for (int i = 0; i < n; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void playingAStationFromTheList() {
        start();
        // Each stream reports a one-hour duration (3,600,000 ms) and takes 1000 ms of looper time
        // to prepare. That is why the state is still buffering right after the tap, and one
        // simulated second is needed before it plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 1000));
        tapStation("Saigon Music FM");
        assertEquals(GestionRadio.BUFFERING, activity.mGestionRadio.getEtatCourant());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_buffering).getVisibility());
        seconds(1);
        waitFor(() -> activity.mGestionRadio.getEtatCourant() == GestionRadio.PLAYING);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_buffering).getVisibility());
        // Once playing, the player page is active and the play / pause button shows the pause
        // icon.
        assertEquals(BarMenu.Page.PLAYER, activity.barMenu.getPageActive());
        assertEquals(R.mipmap.pause, icon(R.id.iv_bt_play_pause));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals("Saigon Music FM", ((TextView) activity.findViewById(R.id.tv_nom_radio)).getText().toString());

        // the app is closed and opened again while the service plays: it shows that station playing
        restart();
        waitFor(() -> activity.mGestionRadio.getEtatCourant() == GestionRadio.PLAYING);
        // The list page shows the floating player because a station is playing; tapping it leads
        // back to the player page with the same station.
        click(activity.findViewById(R.id.bar_menu_ll_list));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.include_floating_player).getVisibility());
        click(activity.findViewById(R.id.include_floating_player));
        assertEquals(BarMenu.Page.PLAYER, activity.barMenu.getPageActive());
        assertEquals("Saigon Music FM", ((TextView) activity.findViewById(R.id.tv_nom_radio)).getText().toString());
        assertEquals(R.mipmap.pause, icon(R.id.iv_bt_play_pause));

        // A tap while playing stops playback, but the service keeps its station, so the next tap
        // restarts it after the same one-second preparation.
        click(activity.findViewById(R.id.ll_bt_play_pause));
        assertEquals(GestionRadio.STOPPED, activity.mGestionRadio.getEtatCourant());
        assertEquals(R.mipmap.play, icon(R.id.iv_bt_play_pause));
        assertTrue(!service.isPlaying());
        assertEquals("Saigon Music FM", service.getRadio().getNom());
        click(activity.findViewById(R.id.ll_bt_play_pause));
        seconds(1);
        waitFor(() -> activity.mGestionRadio.getEtatCourant() == GestionRadio.PLAYING);

        click(activity.findViewById(R.id.ll_bt_close));
        assertEquals(BarMenu.Page.LIST_RADIO, activity.barMenu.getPageActive());
        assertEquals(GestionRadio.STOPPED, activity.mGestionRadio.getEtatCourant());
        assertTrue(!activity.player.isPlaying());
    }

    @Test
    public void previousAndNextChangeStation() {
        start();
        play("Saigon Music FM");
        // After each tap, the inherited runStartedServices is called before the wait; in the list,
        // VOV3 Music comes right after Saigon Music FM.
        click(activity.findViewById(R.id.iv_next));
        runStartedServices();
        waitFor(() -> activity.player.getRadio().getNom().equals("VOV3 Music") && activity.mGestionRadio.getEtatCourant() == GestionRadio.PLAYING);
        click(activity.findViewById(R.id.iv_previous));
        runStartedServices();
        waitFor(() -> activity.player.getRadio().getNom().equals("Saigon Music FM"));
    }

    @Test
    public void aStreamTitleIsMatchedAndListedInTheHistory() {
        start();
        play("VOV3 Music");
        TextView title = activity.findViewById(com.radios.radiolib.R.id.tv_titre);
        // The download-song button appears once the stream title is matched; the title shows two
        // parts joined by " - ", and the history badge counts one new entry.
        waitFor(() -> activity.findViewById(R.id.tv_download_song).getVisibility() == View.VISIBLE);
        assertTrue(title.getText().toString().contains(" - "));
        assertEquals("1", activity.barMenu.tv_history.getText().toString());

        // Opening the history page lists that one entry, hides the empty-list message and resets
        // the badge to 0.
        click(activity.findViewById(R.id.bar_menu_ll_history));
        RecyclerView history = activity.findViewById(R.id.include_page_historique).findViewById(R.id.rv_histo);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_histo).getVisibility());
        assertEquals("0", activity.barMenu.tv_history.getText().toString());
    }

    @Test
    public void theVolumeBarSetsTheStreamVolume() {
        start();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // If the maximum is 15, progress 50 gives 50 * 15 / 100 = 7 in integer arithmetic.
        // Progress 99 must already reach the maximum, where the same formula would give 14.
        activity.pagePlayer.seekBar_volume.setProgress(50);
        assertEquals(50 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.pagePlayer.seekBar_volume.setProgress(99);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aPlaybackErrorOffersSimilarStationsAndATapPlaysOne() {
        start();
        // The station is taken from the list at the index of its name in names(), so the two are
        // assumed to share one order.
        UneRadio broken = (UneRadio) activity.myListViewRadio.getItems().get(names().indexOf("Saigon Music FM"));
        // Preparing this station's stream URL now throws IOException, which puts the player in its
        // error state.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getStream()), new IOException("no stream"));
        tapStation("Saigon Music FM");
        LinearLayout proposals = activity.findViewById(R.id.ll_proposition_radio);
        waitFor(() -> proposals.getChildCount() > 0);
        assertEquals(GestionRadio.ERROR, activity.mGestionRadio.getEtatCourant());
        assertTrue(proposals.getChildCount() <= 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_also).getVisibility());
        String first = ((TextView) proposals.getChildAt(0).findViewById(R.id.tv_nom_radio)).getText().toString();
        assertTrue(!first.equals("Saigon Music FM"));
        click(proposals.getChildAt(0));
        waitFor(() -> activity.mGestionRadio.getEtatCourant() == GestionRadio.PLAYING && activity.player.getRadio().getNom().equals(first));
    }

    @Test
    public void theSleepTimerCountsDownAndStopsPlayback() {
        start();
        play("Saigon Music FM");
        click(activity.findViewById(R.id.bar_menu_ll_timer));
        assertTrue(activity.pageTimerAlarm.pageTimer.isDisplayed());
        ((MyHorizontalPicker) activity.findViewById(R.id.spinner_minute)).setSelectedItem(1);
        // Minute item 1 is five minutes (item 3 adds 900 s in RulesTest). After two simulated
        // seconds the countdown reads 00:04:58, and the menu bar shows 4M, whole minutes only.
        click(activity.findViewById(R.id.iv_ok));
        assertTrue(activity.player.mService.isTimerActivated());
        seconds(2);
        assertTrue(activity.pageTimerAlarm.barTimerAlarm.tv_timer.getText().toString().startsWith("00:04:5"));
        assertTrue(((TextView) activity.findViewById(R.id.bar_menu_tv_timer)).getText().toString().equals("4M"));
        // The 300 further seconds cover the remaining 298, so the timer fires, stops playback and
        // turns itself off.
        seconds(300);
        assertEquals(GestionRadio.STOPPED, activity.mGestionRadio.getEtatCourant());
        assertTrue(!activity.player.mService.isTimerActivated());

        click(activity.findViewById(R.id.bar_menu_ll_timer));
        click(activity.findViewById(R.id.iv_close));
        assertEquals("OFF", activity.pageTimerAlarm.barTimerAlarm.tv_timer.getText().toString());
    }
}

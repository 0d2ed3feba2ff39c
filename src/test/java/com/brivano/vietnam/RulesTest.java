/*
 * Checks the rules under the player features directly on the objects involved instead of through
 * whole playbacks: GestionRadio's state changes, moving through the station list, the
 * similar-station lookup, the station form's checks, timer conversions and the song history. Every
 * test but the last calls the inherited start() first. The last builds its song store on a
 * database opened from app alone.
 */
package com.brivano.vietnam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.brivano.objet.JsonData;
import com.brivano.utils.GestionRadio;
import com.brivano.utils.MyBdd;
import com.brivano.utils.MyBddParam;
import com.brivano.utils.MyGestionChansonsITunes;
import com.brivano.utils.MyHorizontalPicker;
import com.brivano.utils.WrapperSimilarRadios;
import com.brivano.view.bar.BarMenu;
import com.brivano.view.page.PageTimer;
import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.objet.UneRadio;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The rules the jobs rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void playerStates() {
        start();
        GestionRadio g = activity.mGestionRadio;
        assertEquals(GestionRadio.STOPPED, g.getEtatCourant());
        // setPlay moves to PLAYING from BUFFERING but not from STOPPED, so a late play event after
        // a stop is ignored; setPlayForce reaches PLAYING even from STOPPED.
        g.setPlay();
        assertEquals("a late play event does not leave the stopped state", GestionRadio.STOPPED, g.getEtatCourant());
        g.setBuffering(null);
        assertEquals(GestionRadio.BUFFERING, g.getEtatCourant());
        g.setPlay();
        assertEquals(GestionRadio.PLAYING, g.getEtatCourant());
        g.setError();
        assertEquals(GestionRadio.ERROR, g.getEtatCourant());
        g.setStop();
        g.setPlayForce();
        assertEquals(GestionRadio.PLAYING, g.getEtatCourant());

        // A new UneRadio has ID -1 and no name, and setLikeRevert must leave it unliked.
        UneRadio none = new UneRadio();
        g.setLikeRevert(none);
        assertFalse("no station: nothing to like", none.LIKED);
    }

    @Test
    public void previousAndNextWrapAroundAndSkipTheAdRow() {
        start();
        List<String> names = names();
        // With no current station, next gives the first station, and getRadioEnCoursOuFirstRadio
        // falls back to that same station.
        activity.myListViewRadio.setRadioEnCours(null);
        assertEquals(names.get(0), activity.myListViewRadio.getNextRadio().getNom());
        assertEquals(names.get(0), activity.myListViewRadio.getRadioEnCoursOuFirstRadio().getNom());
        // From the last station, next wraps to the first and previous gives the one before it.
        // From the first, previous wraps to the last, so moving wraps both ways. names() and
        // getItems() are taken to share indexes.
        activity.myListViewRadio.setRadioEnCours(activity.myListViewRadio.findRadio("" + ((UneRadio) activity.myListViewRadio.getItems().get(names.size() - 1)).getId()));
        assertEquals(names.get(0), activity.myListViewRadio.getNextRadio().getNom());
        assertEquals(names.get(names.size() - 2), activity.myListViewRadio.getPreviousRadio().getNom());
        activity.myListViewRadio.setRadioEnCours(activity.myListViewRadio.getNextRadio());
        assertEquals(names.get(names.size() - 1), activity.myListViewRadio.getPreviousRadio().getNom());
        // In the middle of the list, item 3's next is simply item 4.
        activity.myListViewRadio.setRadioEnCours(activity.myListViewRadio.findRadio("" + ((UneRadio) activity.myListViewRadio.getItems().get(3)).getId()));
        assertEquals(names.get(4), activity.myListViewRadio.getNextRadio().getNom());
    }

    @Test
    public void similarStationsTakeTheLongestWordsFirstWithoutDuplicatesNorTheCurrentOneAtMostThree() {
        start();
        UneRadio current = activity.myListViewRadio.findRadio("105");
        // Results go into found in order. An error becomes an "error ..." entry, so it fails the
        // comparison with the three expected names instead of leaving the wait unmet.
        List<String> found = new ArrayList<>();
        WrapperSimilarRadios w = new WrapperSimilarRadios(activity, "RADIO");
        w.setOnEventListenerCall(new WrapperSimilarRadios.OnEventDataReceived() {
            @Override
            public void OnError(String error) {
                found.add("error " + error);
            }

            @Override
            public void OnGetData(JsonData radios) {
                for (UneRadio r : radios.RADIOS) found.add(r.getNom());
            }
        });
        w.execute(current);
        // another station's lookup started meanwhile does not change this one's
        new WrapperSimilarRadios(activity, "RADIO").execute(activity.myListViewRadio.findRadio("101"));
        waitFor(() -> !found.isEmpty());
        assertEquals(List.of("Saigon Sport Radio", "VOV3 Music", "VOH FM 99.9"), found);
    }

    @Test
    public void theStationFormMarksEachInvalidFieldAndKeepsTheValidOnes() {
        start();
        activity.barMenu.setPageActive(BarMenu.Page.AJOUT);
        Spinner countries = activity.findViewById(R.id.spinner_pays);
        Spinner categories = activity.findViewById(R.id.spinner_categories);
        waitFor(() -> countries.getCount() > 1 && categories.getCount() > 1);
        EditText name = activity.findViewById(R.id.et_nom_radio);
        EditText stream = activity.findViewById(R.id.et_url_flux);
        EditText image = activity.findViewById(R.id.et_url_image);
        CheckBox privacy = activity.findViewById(R.id.cb_privacy);
        // First submission: the name is empty, the stream URL is too short, the image URL is ftp,
        // privacy is unchecked, and country and category are still at position 0. Each of these
        // fields gets the red background.
        stream.setText("http://a.b");
        image.setText("ftp://logo");
        click(activity.findViewById(R.id.bt_ajouter));
        assertEquals("no name", R.drawable.et_pa_rouge, shadowOf(name.getBackground()).getCreatedFromResId());
        assertEquals("too short a stream URL", R.drawable.et_pa_rouge, shadowOf(stream.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.et_pa_rouge, shadowOf(image.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.et_pa_rouge, shadowOf(privacy.getBackground()).getCreatedFromResId());
        assertEquals("no country chosen", R.drawable.et_pa_rouge, shadowOf(countries.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.et_pa_rouge, shadowOf(categories.getBackground()).getCreatedFromResId());

        // Second submission corrects everything but the stream, whose rtsp scheme is refused. The
        // corrected fields, including the now empty image URL, go back to the normal background.
        // Since one field is still invalid, the server receives no proposal.
        name.setText("Radio Mekong");
        stream.setText("rtsp://stream.example/live");
        image.setText("");
        privacy.setChecked(true);
        countries.setSelection(1);
        categories.setSelection(2);
        click(activity.findViewById(R.id.bt_ajouter));
        assertEquals("not an http stream", R.drawable.et_pa_rouge, shadowOf(stream.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.et_pa_normal, shadowOf(name.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.et_pa_normal, shadowOf(image.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.et_pa_normal, shadowOf(countries.getBackground()).getCreatedFromResId());
        assertEquals(0, server.proposals().size());
    }

    @Test
    public void timerConversions() {
        start();
        PageTimer timer = activity.pageTimerAlarm.pageTimer;
        // 7200 s shows as 2H, 300 s as 5M and 45 s as 45S.
        assertEquals("2H", timer.getValueAff(7200));
        assertEquals("5M", timer.getValueAff(300));
        assertEquals("45S", timer.getValueAff(45));
        ((MyHorizontalPicker) activity.findViewById(R.id.spinner_heure)).setSelectedItem(1);
        ((MyHorizontalPicker) activity.findViewById(R.id.spinner_minute)).setSelectedItem(3);
        // Hour item 1 and minute item 3 give 3600 + 900 = 4500 s; setting 4500 s shows 01:15:00 in
        // the timer bar.
        assertEquals(4500, timer.getValueInSec());
        timer.setValueInSec(4500);
        assertEquals("01:15:00", activity.pageTimerAlarm.barTimerAlarm.tv_timer.getText().toString());
    }

    @Test
    public void theSongHistoryKeepsEachFoundSongOnce() {
        // Adding the same found song twice keeps it once, and a new song left with FOUND false is
        // not kept, so one song is listed and counted as new.
        MyGestionChansonsITunes songs = new MyGestionChansonsITunes(new MyBddParam(new MyBdd(app).getLink()));
        ChansonITunes song = new ChansonITunes();
        song.FOUND = true;
        song.TITRE = "Pho Cu";
        song.ARTISTE = "Minh Quan";
        songs.addSong(song);
        songs.addSong(song);
        songs.addSong(new ChansonITunes());
        assertEquals(1, songs.getSongs().size());
        assertEquals(1, songs.nbNewSongs);
    }
}

package com.brivano.utils;

import com.google.gson.Gson;
import com.radios.radiolib.objet.ChansonITunes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Song history stored as JSON in MyBddParam, with the count of songs not seen yet.
 */
public class MyGestionChansonsITunes {
    MyBddParam bddParam;
    Gson gson = new Gson();
    // Songs added since the history page was last seen (kept in storage).
    public int nbNewSongs;

    public MyGestionChansonsITunes(MyBddParam bddParam) {
        this.bddParam = bddParam;
        this.nbNewSongs = bddParam.getNbNewSongs();
    }

    // The history, newest first.
    public List<ChansonITunes> getSongs() {
        // Parses the whole stored array on each call. A null parse gives an empty list.
        ChansonITunes[] tab = gson.fromJson(bddParam.getSongsJson(), ChansonITunes[].class);
        return tab == null ? new ArrayList<ChansonITunes>() : new ArrayList<>(Arrays.asList(tab));
    }

    // Adds a matched song unless the history already holds the same title and artist.
    public void addSong(ChansonITunes song) {
        // Unmatched songs are neither stored nor counted.
        if (!song.FOUND) {
            return;
        }
        List<ChansonITunes> songs = getSongs();
        for (ChansonITunes s : songs) {
            // Stored songs need a non-null title and artist. The match is exact and
            // case-sensitive.
            if (s.TITRE.equals(song.TITRE) && s.ARTISTE.equals(song.ARTISTE)) {
                return;
            }
        }
        // Index 0 keeps the newest first.
        songs.add(0, song);
        bddParam.setSongsJson(gson.toJson(songs));
        nbNewSongs++;
        bddParam.setNbNewSongs(nbNewSongs);
    }

    public void setAllSeen() {
        nbNewSongs = 0;
        bddParam.setNbNewSongs(0);
    }
}

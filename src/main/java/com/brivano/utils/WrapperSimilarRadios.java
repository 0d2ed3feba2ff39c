/*
 * Finds up to three radios whose names share words with a given radio. execute records the radio
 * and starts one background task, guarded by the running flag. The task splits the radio's name
 * into words, longest first, and queries the radio list once per word. It then removes the radio
 * itself and duplicates, keeps the first three, and reports the outcome on the UI thread through
 * the listener.
 */
package com.brivano.utils;

import android.os.AsyncTask;

import com.brivano.objet.JsonData;
import com.brivano.vietnam.MainActivity;
import com.radios.radiolib.objet.UneRadio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WrapperSimilarRadios {
    /**
     * Replaced on each accepted execute; the task reads it when it runs.
     */
    UneRadio currentRadio = new UneRadio();
    MainActivity activity;
    protected OnEventDataReceived onEventData = null;
    boolean running = false;

    public interface OnEventDataReceived {
        void OnError(String error);

        void OnGetData(JsonData radios);
    }

    /**
     * typeCategorie is accepted but not stored.
     */
    public WrapperSimilarRadios(MainActivity activity, String typeCategorie) {
        this.activity = activity;
    }

    public void execute(UneRadio radio) {
        if (!this.running) {
            this.running = true;
            // Set only when no task is running, so a busy call leaves both the radio and the
            // pending task unchanged.
            currentRadio = radio;
            new SimilarRadiosTask().execute();
        }
    }

    public void setOnEventListenerCall(OnEventDataReceived eventData) {
        this.onEventData = eventData;
    }

    class SimilarRadiosTask extends AsyncTask<String, Void, String> {
        boolean error = false;
        String errorMessage = "";
        JsonData result = new JsonData();

        private SimilarRadiosTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            loadSimilarRadios();
            return "";
        }

        @Override
        protected void onPostExecute(String unused) {
            deliverResult(unused);
        }

        @Override
        protected void onPreExecute() {
        }

        protected String loadSimilarRadios() {
            try {
                // Splitting on a single space turns double spaces into empty words; the loop below
                // skips those.
                String[] tabNom = WrapperSimilarRadios.this.currentRadio.getNom().split(" ");
                // Arrays.asList is backed by tabNom, so the sort reorders the words in place.
                List<String> tabListNom = Arrays.asList(tabNom);
                // longest words first
                Collections.sort(tabListNom, new Comparator<String>() {
                    public int compare(String name1, String name2) {
                        // The two tests reduce to name1 being strictly longer; that case returns
                        // -1, so longer words sort first. Every other pair returns 1.
                        if (name1.length() >= name2.length() && name1.length() > name2.length()) {
                            return -1;
                        }
                        return 1;
                    }
                });
                List<UneRadio> listAllRadios = new ArrayList<>();
                // One request per word, in sorted order, so matches for the longest word come
                // first; for example, "Saigon Radio FM" queries Saigon, then Radio, then FM.
                for (String nom : tabListNom) {
                    if (!nom.isEmpty()) {
                        // Uses the selected country, page "1", no category filter, the
                        // similar-search flag and popular order; empty city and sort values add no
                        // filter.
                        JsonData listTmp = WrapperSimilarRadios.this.activity.api.getListRadio(WrapperSimilarRadios.this.activity.myBddParam.getPaysSelected().CODE, "1", nom, 0, true, "POPULAR", "", "", "");
                        listAllRadios.addAll(Arrays.asList(listTmp.RADIOS));
                    }
                }
                // Drops every entry with the current radio's id; i-- keeps the entry that slides
                // into index i from being skipped.
                for (int i = 0; i < listAllRadios.size(); i++) {
                    if (listAllRadios.get(i).getId() == WrapperSimilarRadios.this.currentRadio.getId()) {
                        listAllRadios.remove(i);
                        i--;
                    }
                }
                List<UneRadio> listSansDoublons = new ArrayList<>();
                for (UneRadio radio : listAllRadios) {
                    // contains relies on UneRadio.equals and keeps only the first occurrence,
                    // which preserves the longest-word-first order.
                    if (!listSansDoublons.contains(radio)) {
                        listSansDoublons.add(radio);
                    }
                }
                // subList(0, 3) keeps the first three; with three or fewer results the list is
                // used as is.
                if (listSansDoublons.size() > 3) {
                    listSansDoublons = listSansDoublons.subList(0, 3);
                }
                this.result.RADIOS = listSansDoublons.toArray(new UneRadio[listSansDoublons.size()]);
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                this.errorMessage = e.getMessage();
                this.error = true;
                return "";
            }
        }

        protected void deliverResult(String unused) {
            try {
                if (this.errorMessage == null) {
                    this.errorMessage = "";
                }
                // As in the other wrappers, an exception from a missing or failing listener is
                // caught, and running is still cleared at the end.
                if (this.error) {
                    WrapperSimilarRadios.this.onEventData.OnError(this.errorMessage);
                } else if (WrapperSimilarRadios.this.onEventData != null) {
                    WrapperSimilarRadios.this.onEventData.OnGetData(this.result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            WrapperSimilarRadios.this.running = false;
        }
    }
}

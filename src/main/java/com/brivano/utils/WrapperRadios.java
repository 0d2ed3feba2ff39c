/*
 * Loads one page of the station list in the background through WsApi and hands it to the listeners
 * on the main thread. execute numbers each request, and only the answer of the newest number is
 * delivered, so a fast series of searches ends with the last one's list. Each successful answer is
 * kept in memory under its full set of parameters. When a request fails, the kept answer for the
 * same parameters is delivered instead, flagged fromCache; without one, onError gets the exception
 * message.
 */
package com.brivano.utils;

import android.os.AsyncTask;

import com.brivano.objet.JsonData;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

import java.util.HashMap;

public class WrapperRadios {
    WsApi api;
    String codePays;
    MyWrapper.MyOnEventLoading onEventLoading;
    OnEventDataReceived onEventData;
    // Last answer of each request (all its parameters + country), given back when the network fails.
    HashMap<String, JsonData> cache = new HashMap<>();
    // Number of the newest request: only its answer is delivered.
    int numRequete = 0;

    public interface OnEventDataReceived {
        void onGetData(JsonData data, boolean fromCache);

        void onError(String error);
    }

    public WrapperRadios(WsApi api, String typeRadio, String codePays, MyWrapper.MyOnEventLoading onEventLoading, OnEventDataReceived onEventData) {
        this.api = api;
        this.codePays = codePays;
        this.onEventLoading = onEventLoading;
        this.onEventData = onEventData;
    }

    public void setCodePays(String codePays) {
        this.codePays = codePays;
    }

    public void execute(int page, String search, int idCategorie, String order, String ville, String sortBy, String orderBy) {
        // The counter is raised before the task is built, so the task carries its own number to
        // compare in onPostExecute.
        numRequete++;
        if (onEventLoading != null) {
            onEventLoading.startLoading();
        }
        // codePays is read now, so a later setCodePays only affects later requests.
        new RadiosTask(numRequete, codePays, page, search, idCategorie, order, ville, sortBy, orderBy).execute();
    }

    class RadiosTask extends AsyncTask<String, Void, String> {
        int num;
        String codePays, search, order, ville, sortBy, orderBy, cle;
        int page, idCategorie;
        JsonData result = null;
        boolean fromCache = false;
        String errorMessage = null;

        RadiosTask(int num, String codePays, int page, String search, int idCategorie, String order, String ville, String sortBy, String orderBy) {
            this.num = num;
            this.codePays = codePays;
            this.page = page;
            this.search = search;
            this.idCategorie = idCategorie;
            this.order = order;
            this.ville = ville;
            this.sortBy = sortBy;
            this.orderBy = orderBy;
            // Country VN, page 2, search "jazz" and category 5 give a key starting "VN|2|jazz|5|",
            // followed by order, city, sortBy and orderBy; a null search is written as "null".
            this.cle = codePays + "|" + page + "|" + search + "|" + idCategorie + "|" + order + "|" + ville + "|" + sortBy + "|" + orderBy;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                result = api.getListRadio(codePays, String.valueOf(page), search, idCategorie, false, order, ville, sortBy, orderBy);
                if (result == null) {
                    // A null answer without an exception counts as success with an empty JsonData,
                    // so it is cached and delivered.
                    result = new JsonData();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // result stays null here, which onPostExecute reads as a failure; in this branch
                // the message is never null.
                errorMessage = e.getMessage() == null ? "" : e.getMessage();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // A late answer of an older request is dropped.
            if (num != numRequete) {
                // endLoading is skipped as well, leaving the newer request, which called
                // startLoading itself, to end the loading.
                return;
            }
            if (result != null) {
                // Each success replaces the kept answer for its key, so the fallback is always the
                // latest good answer for those parameters.
                cache.put(cle, result);
            } else if (cache.containsKey(cle)) {
                result = cache.get(cle);
                fromCache = true;
            }
            if (onEventLoading != null) {
                onEventLoading.endLoading();
            }
            if (onEventData == null) {
                return;
            }
            if (result != null) {
                onEventData.onGetData(result, fromCache);
            } else {
                onEventData.onError(errorMessage);
            }
        }
    }
}

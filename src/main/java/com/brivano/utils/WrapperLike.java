/*
 * Sends a like or unlike for one radio to the web API off the UI thread. execute stores the radio
 * and flag on the wrapper, then starts a background task that reads them and calls the matching
 * API method. The task reports nothing back.
 */
package com.brivano.utils;

import android.os.AsyncTask;

import com.brivano.vietnam.MainActivity;
import com.radios.radiolib.objet.UneRadio;

public class WrapperLike {
    MainActivity activity;
    boolean liked;
    UneRadio radio;

    public WrapperLike(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * No running guard here, so each call starts a new task; each task reads liked and radio from
     * the shared fields.
     */
    public void execute(UneRadio radio, boolean favorite) {
        this.liked = favorite;
        this.radio = radio;
        new LikeTask().execute();
    }

    private class LikeTask extends AsyncTask<String, Void, String> {
        private LikeTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            sendLike();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            onLikeDone(result);
        }

        /**
         * Empty hook reached from onPostExecute; result is always the empty string.
         */
        protected void onLikeDone(String result) {
        }

        /**
         * liked picks AddLike or RemoveLike, and the radio id is sent as text; any exception is
         * printed and swallowed, so the call never fails outward.
         */
        protected String sendLike() {
            try {
                if (WrapperLike.this.liked) {
                    WrapperLike.this.activity.api.AddLike(String.valueOf(WrapperLike.this.radio.getId()));
                    return "";
                }
                WrapperLike.this.activity.api.RemoveLike(String.valueOf(WrapperLike.this.radio.getId()));
                return "";
            } catch (Exception exception) {
                exception.printStackTrace();
                exception.getMessage();
                return "";
            }
        }
    }
}

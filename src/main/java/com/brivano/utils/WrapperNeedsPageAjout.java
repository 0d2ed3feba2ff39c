/*
 * Fetches the data the add-a-radio page needs from the web API on a background thread and hands it
 * to a listener. execute starts at most one fetch at a time by using the running flag. The task
 * stores either the parsed result or an error message. On the UI thread it calls OnGetData or
 * OnError, then clears the flag so a new fetch can start.
 */
package com.brivano.utils;

import android.os.AsyncTask;

import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.vietnam.MainActivity;

public class WrapperNeedsPageAjout {
    MainActivity activity;
    protected OnEventDataReceived onEventData = null;
    /**
     * True from execute until deliverResult finishes, so calls made meanwhile are dropped, not
     * queued.
     */
    boolean running = false;

    public interface OnEventDataReceived {
        void OnError(String error);

        void OnGetData(JsonDataNeedsPageAjoutRadio data);
    }

    public WrapperNeedsPageAjout(MainActivity activity) {
        this.activity = activity;
    }

    public void execute() {
        if (!this.running) {
            this.running = true;
            new FetchNeedsTask().execute();
        }
    }

    /**
     * Set the listener before execute; it is read only when the task finishes.
     */
    public void setOnEvent(OnEventDataReceived eventData) {
        this.onEventData = eventData;
    }

    private class FetchNeedsTask extends AsyncTask<String, Void, String> {
        boolean error = false;
        String errorMessage = "";
        /**
         * Starts as an empty object, so OnGetData gets this default if the API call returns
         * without assigning it.
         */
        JsonDataNeedsPageAjoutRadio result = new JsonDataNeedsPageAjoutRadio();

        private FetchNeedsTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            fetchNeedsPageAjout();
            return "";
        }

        @Override
        protected void onPostExecute(String unused) {
            deliverResult(unused);
        }

        @Override
        protected void onPreExecute() {
        }

        protected String fetchNeedsPageAjout() {
            try {
                this.result = WrapperNeedsPageAjout.this.activity.api.getNeedsPageAjout();
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                // getMessage may be null; deliverResult swaps that for an empty string before
                // passing it on.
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
                // The error branch calls the listener without a null check; any exception thrown
                // here or inside a listener is caught below, so running is still reset.
                if (this.error) {
                    WrapperNeedsPageAjout.this.onEventData.OnError(this.errorMessage);
                } else if (WrapperNeedsPageAjout.this.onEventData != null) {
                    WrapperNeedsPageAjout.this.onEventData.OnGetData(this.result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on the UI thread after delivery, which lets the next execute start a fresh
            // task.
            WrapperNeedsPageAjout.this.running = false;
        }
    }
}

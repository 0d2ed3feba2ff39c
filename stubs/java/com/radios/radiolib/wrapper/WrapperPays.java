// Stand-in for the maker's radiolib library (not served by any registry): loads the country list in the background.
package com.radios.radiolib.wrapper;

import android.os.AsyncTask;

import com.radios.radiolib.objet.TabPays;
import com.radios.radiolib.utils.WsApiBase;

public class WrapperPays {
    WsApiBase api;
    protected OnEventDataReceived onEventData = null;
    boolean running = false;

    public interface OnEventDataReceived {
        void OnGetData(TabPays tabPays);

        void OnError(String error);
    }

    public WrapperPays(WsApiBase api) {
        this.api = api;
    }

    public void setOnEvent(OnEventDataReceived eventData) {
        this.onEventData = eventData;
    }

    public void execute() {
        if (!this.running) {
            this.running = true;
            new PaysTask().execute();
        }
    }

    private class PaysTask extends AsyncTask<String, Void, String> {
        boolean error = false;
        String errorMessage = "";
        TabPays result = new TabPays();

        @Override
        protected String doInBackground(String... params) {
            try {
                this.result = api.getPays();
            } catch (Exception e) {
                e.printStackTrace();
                this.errorMessage = e.getMessage() == null ? "" : e.getMessage();
                this.error = true;
            }
            return "";
        }

        @Override
        protected void onPostExecute(String unused) {
            WrapperPays.this.running = false;
            if (WrapperPays.this.onEventData == null) {
                return;
            }
            if (this.error) {
                WrapperPays.this.onEventData.OnError(this.errorMessage);
            } else {
                WrapperPays.this.onEventData.OnGetData(this.result);
            }
        }
    }
}

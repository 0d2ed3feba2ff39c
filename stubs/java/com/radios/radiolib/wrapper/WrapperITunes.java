// Stand-in for the maker's radiolib library (not served by any registry): looks up the song playing in the store catalogue in the background.
package com.radios.radiolib.wrapper;

import android.os.AsyncTask;

import com.radios.radiolib.objet.ChansonITunes;
import com.radios.radiolib.utils.WsApiBase;

public class WrapperITunes {
    WsApiBase api;
    String codePays;
    protected OnEventDataReceived onEventData = null;

    public interface OnEventDataReceived {
        void OnGetData(ChansonITunes data);

        void OnError(String error);
    }

    public WrapperITunes(WsApiBase api, String codePays) {
        this.api = api;
        this.codePays = codePays;
    }

    public void setOnEvent(OnEventDataReceived eventData) {
        this.onEventData = eventData;
    }

    /** Each call runs its own lookup. */
    public void execute(String radioName, String title) {
        new ITunesTask(radioName, title).execute();
    }

    private class ITunesTask extends AsyncTask<String, Void, String> {
        String radioName, title;
        boolean error = false;
        String errorMessage = "";
        ChansonITunes result = new ChansonITunes();

        private ITunesTask(String radioName, String title) {
            this.radioName = radioName;
            this.title = title;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                this.result = api.getITunes(codePays, radioName, title);
            } catch (Exception e) {
                e.printStackTrace();
                this.errorMessage = e.getMessage() == null ? "" : e.getMessage();
                this.error = true;
            }
            return "";
        }

        @Override
        protected void onPostExecute(String unused) {
            if (WrapperITunes.this.onEventData == null) {
                return;
            }
            if (this.error) {
                WrapperITunes.this.onEventData.OnError(this.errorMessage);
            } else {
                WrapperITunes.this.onEventData.OnGetData(this.result);
            }
        }
    }
}

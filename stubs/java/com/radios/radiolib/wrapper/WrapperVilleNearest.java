// Stand-in for the maker's radiolib library (not served by any registry): finds the city nearest to a position in the background.
package com.radios.radiolib.wrapper;

import android.os.AsyncTask;

import com.radios.radiolib.objet.Ville;
import com.radios.radiolib.utils.WsApiBase;

public class WrapperVilleNearest {
    WsApiBase api;
    String codePays;
    protected OnEventDataReceived onEventData = null;
    boolean running = false;

    public interface OnEventDataReceived {
        void OnGetData(Ville ville);

        void OnError(String error);
    }

    public WrapperVilleNearest(WsApiBase api, String codePays) {
        this.api = api;
        this.codePays = codePays;
    }

    public void setOnEvent(OnEventDataReceived eventData) {
        this.onEventData = eventData;
    }

    public void execute(String latitude, String longitude) {
        if (!this.running) {
            this.running = true;
            new VilleNearestTask(latitude, longitude).execute();
        }
    }

    private class VilleNearestTask extends AsyncTask<String, Void, String> {
        String latitude, longitude;
        boolean error = false;
        String errorMessage = "";
        Ville result = null;

        private VilleNearestTask(String latitude, String longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                this.result = api.getVilleNearest(codePays, latitude, longitude);
                if (this.result == null) {
                    throw new Exception("No city found");
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.errorMessage = e.getMessage() == null ? "" : e.getMessage();
                this.error = true;
            }
            return "";
        }

        @Override
        protected void onPostExecute(String unused) {
            WrapperVilleNearest.this.running = false;
            if (WrapperVilleNearest.this.onEventData == null) {
                return;
            }
            if (this.error) {
                WrapperVilleNearest.this.onEventData.OnError(this.errorMessage);
            } else {
                WrapperVilleNearest.this.onEventData.OnGetData(this.result);
            }
        }
    }
}

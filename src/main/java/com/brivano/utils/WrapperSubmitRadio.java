/*
 * Submits a user-proposed radio to the web API on a background thread and reports success or
 * failure to a listener. execute copies the form values into fields and starts one task at a time,
 * guarded by the running flag. The task calls addRadio. On the UI thread it maps the outcome to
 * OnSuccess or OnError, then clears the flag.
 */
package com.brivano.utils;

import android.os.AsyncTask;

import com.brivano.objet.JsonDataRetourPageAjout;
import com.brivano.vietnam.MainActivity;

public class WrapperSubmitRadio {
    MainActivity activity;
    String city;
    String countryCode;
    String image;
    protected OnEventDataReceived onEventData = null;
    boolean running = false;
    String site;
    String stream;
    String name;

    public interface OnEventDataReceived {
        void OnError(String error);

        void OnSuccess();
    }


    public WrapperSubmitRadio(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Calls made while a submission is running are ignored, and their values are not stored.
     */
    public void execute(String name, String site, String stream, String image, String countryCode, String ville) {
        if (!this.running) {
            this.running = true;
            this.name = name;
            this.site = site;
            this.stream = stream;
            this.image = image;
            this.countryCode = countryCode;
            this.city = ville;
            new SubmitRadioTask().execute();
        }
    }

    public void setOnEvent(OnEventDataReceived eventData) {
        this.onEventData = eventData;
    }

    private class SubmitRadioTask extends AsyncTask<String, Void, String> {
        boolean error = false;
        String errorMessage = "";
        JsonDataRetourPageAjout result = new JsonDataRetourPageAjout();

        private SubmitRadioTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            submitRadio();
            return "";
        }

        @Override
        protected void onPostExecute(String unused) {
            deliverResult(unused);
        }

        @Override
        protected void onPreExecute() {
        }

        protected String submitRadio() {
            try {
                // addRadio takes the city before the country code, so the order here differs from
                // the execute signature.
                this.result = WrapperSubmitRadio.this.activity.api.addRadio(WrapperSubmitRadio.this.name, WrapperSubmitRadio.this.site, WrapperSubmitRadio.this.stream, WrapperSubmitRadio.this.image, WrapperSubmitRadio.this.city, WrapperSubmitRadio.this.countryCode);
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
                // Three outcomes: an exception sends its message, a reply with SUCCES false sends
                // the server's ERROR_MESSAGE, and anything else reports success.
                if (this.error) {
                    WrapperSubmitRadio.this.onEventData.OnError(this.errorMessage);
                } else if (this.result.SUCCES) {
                    WrapperSubmitRadio.this.onEventData.OnSuccess();
                } else {
                    WrapperSubmitRadio.this.onEventData.OnError(this.result.ERROR_MESSAGE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when a listener throws, because that exception is caught above.
            WrapperSubmitRadio.this.running = false;
        }
    }
}

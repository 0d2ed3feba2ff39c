// Stand-in for the maker's ravenesslibrary (not served by any registry): calls a URL in the background (e.g. a campaign's impression link).
package com.ravencorp.ravenesslibrary.gestionapp.wrapper;

import android.os.AsyncTask;

import com.ravencorp.ravenesslibrary.divers.WsApiBase;

public class WrapperCallUrl {
    WsApiBase api;

    public WrapperCallUrl(WsApiBase api) {
        this.api = api;
    }

    public void execute(String url) {
        new CallUrlTask(url).execute();
    }

    private class CallUrlTask extends AsyncTask<String, Void, String> {
        String url;

        private CallUrlTask(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                api.callUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }
}

// Stand-in for the maker's radiolib library (not served by any registry): fetches a page's HTML (the privacy policy) in the background.
package com.radios.radiolib.wrapper;

import android.os.AsyncTask;

import com.radios.radiolib.utils.WsApiBase;

public class WrapperGetPolicy {
    WsApiBase api;
    protected OnEvent onEvent = null;

    public interface OnEvent {
        void OnGetHtml(String html);
    }

    public WrapperGetPolicy(WsApiBase api) {
        this.api = api;
    }

    public void setOnEvent(OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    public void execute(String url) {
        new GetHtmlTask(url).execute();
    }

    private class GetHtmlTask extends AsyncTask<String, Void, String> {
        String url;

        private GetHtmlTask(String url) {
            this.url = url;
        }

        /** Returns null when the page could not be had; the listener then keeps what it shows. */
        @Override
        protected String doInBackground(String... params) {
            try {
                return api.getHtml(url);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String html) {
            if (html != null && WrapperGetPolicy.this.onEvent != null) {
                WrapperGetPolicy.this.onEvent.OnGetHtml(html);
            }
        }
    }
}

// Stand-in for the maker's ravenesslibrary (not served by any registry): base of its API clients (device id, API URL, HTTP helper).
package com.ravencorp.ravenesslibrary.divers;

import android.content.Context;

public class WsApiBase {
    public String deviceId;
    protected Context cContext;
    protected MyHttp _gh;

    public WsApiBase(Context context, String deviceId, String urlApi) {
        this.cContext = context;
        this.deviceId = deviceId;
        this._gh = new MyHttp("No internet connection", "Network error");
    }

    public String callUrl(String url) throws Exception {
        return _gh.get(url);
    }
}

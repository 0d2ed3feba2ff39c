// Stand-in for the maker's ravenesslibrary (not served by any registry): the plain HTTP GET helper of its API classes.
package com.ravencorp.ravenesslibrary.divers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class MyHttp {
    public int timeout = 10000;
    String msgNoInternet;
    String msgNetworkError;

    public MyHttp(String msgNoInternet, String msgNetworkError) {
        this.msgNoInternet = msgNoInternet;
        this.msgNetworkError = msgNetworkError;
    }

    public String get(String url) throws Exception {
        return get(url, new HashMap<String, String>());
    }

    public String get(String url, HashMap<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            query.append(query.length() == 0 ? "" : "&")
                    .append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        String fullUrl = url;
        if (query.length() > 0) {
            fullUrl += (url.contains("?") ? "&" : "?") + query;
        }

        HttpURLConnection conn = null;
        String body = null;
        try {
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                body = out.toString("UTF-8");
            }
        } catch (UnknownHostException | ConnectException e) {
            throw new Exception(msgNoInternet, e);
        } catch (IOException e) {
            throw new Exception(msgNetworkError, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (body == null) {
            throw new Exception(msgNetworkError);
        }
        return body;
    }
}

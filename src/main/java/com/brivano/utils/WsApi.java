/*
 * Client for the radio web API, built on the shared base class, which supplies the URL base,
 * device id, radio type, context and HTTP helper. Most methods build a path from the base URL, the
 * platform, the device id and often the country and device language. They send it through the
 * helper and parse the JSON reply with Gson into the app's data classes. Failures are logged and
 * rethrown as a localized message. Image upload is separate and static: it writes a multipart POST
 * directly and reports failure as a localized string.
 */
package com.brivano.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.objet.JsonDataRetourPageAjout;
import com.brivano.vietnam.R;
import com.radios.radiolib.objet.Categorie;
import com.radios.radiolib.objet.Ville;
import com.radios.radiolib.utils.WsApiBase;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class WsApi extends WsApiBase {

    public WsApi(Context context, String typeRadios, String deviceId) {
        // The base URL is passed in here, with the texts for no connection and network error.
        super(context, typeRadios, "http://api.stations.example/radio/api/", context.getString(R.string.not_internet), context.getString(R.string.network_error), deviceId);
    }

    public static String ListeRadioToJson(JsonData list) {
        return new Gson().toJson(list);
    }

    /**
     * Returns the empty string on success and the localized network error text on any failure or a
     * non-200 reply.
     */
    public static String uploadFile(String imagePath, String fileName, Context c, String deviceId) {
        File file = new File(imagePath); // file full path
        try {
            String upLoadServerUri = "http://api.stations.example/radio/api/ajouter/image/ANDROID/" + deviceId + "/" + fileName;

            FileInputStream fileInputStream = new FileInputStream(file);
            URL url = new URL(upLoadServerUri); // link
            Log.i("LOGO", upLoadServerUri);
            Log.i("LOGO", "FileName=" + file.getName());
            // Open a HTTP connection to the URL
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setDoInput(true); // Allow Inputs
            httpConn.setDoOutput(true); // Allow Outputs
            httpConn.setUseCaches(false); // Don't use a Cached Copy
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("ENCTYPE", "multipart/form-data");
            // The fixed boundary string must match the separators written below, opening with two
            // dashes and closing with two dashes after it.
            String boundary = "*****";
            httpConn.setRequestProperty("Content-Type", "multipart/form-data;"
                    + "boundary=" + boundary);

            DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());
            dos.writeBytes("--" + boundary + "\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"form[file]\";"
                    + "filename=\"" + file.getName() + "\"\r\n");
            dos.writeBytes("\r\n");

            int bytesRead, bytesAvailable, bufferSize;
            byte[] buffer;

            // Read file
            bytesAvailable = fileInputStream.available();
            // Reads in chunks of at most 1 MiB, sized by what the stream reports as available; the
            // loop stops once read returns 0 or -1.
            bufferSize = Math.min(bytesAvailable, 1024*1024);
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                dos.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, 1024*1024);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            dos.writeBytes("\r\n");
            dos.writeBytes("--" + boundary + "--\r\n");

            // Asking for the response code finishes sending the request and waits for the server's
            // reply.
            int ret = httpConn.getResponseCode();// get response
            String msg = httpConn.getResponseMessage();
            Log.i("uploadFile","ret : ");
            Log.i("uploadFile", "HTTP Response is : " + msg + ": " + ret);

            fileInputStream.close();
            dos.flush(); // finish upload...
            dos.close();
            if (ret != HttpURLConnection.HTTP_OK) {
                return c.getString(R.string.network_error);
            }

        } catch (MalformedURLException ex) {
            Log.e("Upload file to server", "error: " + ex.getMessage(), ex);
            return c.getString(R.string.network_error);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Upload server Exception", "Exception : " + e.getMessage(), e);
            return c.getString(R.string.network_error);
        }
        return "";
    }

    public void AddLike(String r_id) throws Exception
    {
        // Liking is a plain request whose path carries the radio id and the device id; the reply
        // is not read.
        String url = URL_BASE+"like/add/ANDROID/"+r_id+"/"+deviceId;
        _gh.get(url);
    }

    public void RemoveLike(String r_id) throws Exception
    {
        String url = URL_BASE+"like/remove/ANDROID/"+r_id+"/"+deviceId;
        _gh.get(url);
    }


    public JsonDataRetourPageAjout addRadio(String nom, String site, String flux, String logo, String ville, String pays) throws Exception
    {
        // The country code and city go in the path, and the other fields go in the parameter map.
        String url = URL_BASE+"ajouter/radio_v2/ANDROID/"+deviceId+"/PAYS/"+pays+"/"+ville;
        HashMap<String, String> params = new HashMap<>();
        params.put("nom", nom);
        params.put("site", site);
        params.put("flux", flux);
        params.put("image", logo);

        String json = _gh.get(url, params);
        return new Gson().fromJson(json, JsonDataRetourPageAjout.class);
    }

    public JsonData getListRadio(String code_pays,
                                 String page,
                                 String search,
                                 int id_categorie,
                                 boolean forSimilar,
                                 String order,
                                 String ville,
                                 String sortBy,
                                 String orderBy) throws Exception
    {
        // The timeout stays set on the shared helper, so later calls through _gh use it too.
        _gh.timeout = 15000;
        try {
            HashMap<String, String> params = new HashMap<>();

            String ope = "list_v2";

            // A base created with type CATEGORIE uses the category listing endpoint instead of
            // list_v2.
            if (TYPE_RADIOS.equals("CATEGORIE"))
                ope = "list_cat";

            // The path ends with the device's language code and the page number.
            String url = URL_BASE+ope+"/ANDROID/"+deviceId+"/"+code_pays+"/"+cContext.getResources().getConfiguration().locale.getLanguage()+"/"+page;
            params.put("withM3U8", "1");
            params.put("search", search);
            params.put("removeParams", "1");
            params.put("sort_by", sortBy);
            params.put("order_by", orderBy);
            params.put("notAllFav", "1");

            // Optional filters are added only when set: forSimilar when true, filtreCat when the
            // id is positive, and ville when it is not empty.
            if (forSimilar)
                params.put("forSimilar", "1");

            if (id_categorie > 0)
                params.put("filtreCat", String.valueOf(id_categorie));

            params.put("order", order);

            if (!ville.isEmpty())
                params.put("ville", ville);


            String json = _gh.get(url, params);

            return new Gson().fromJson(json, JsonData.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERROR", String.valueOf(e.getMessage()));
            // Any failure, including a null ville or unparsable JSON, is logged and replaced by
            // one localized message; the original exception is not kept as the cause.
            throw new Exception(cContext.getString(R.string.echec_r_cup_ration_de_la_liste_des_radios));
        }
    }

    /**
     * Small holders that match replies with a CATEGORIES or VILLES array; each defaults to an
     * empty array.
     */
    static class JsonCategories {
        Categorie[] CATEGORIES = new Categorie[0];
    }

    static class JsonVilles {
        Ville[] VILLES = new Ville[0];
    }

    public Categorie[] getCategories(String codePays) throws Exception
    {
        try {
            // Categories depend on both the country and the device language.
            String url = URL_BASE+"categories/ANDROID/"+deviceId+"/"+codePays+"/"+cContext.getResources().getConfiguration().locale.getLanguage();
            String json = _gh.get(url);
            JsonCategories categories = new Gson().fromJson(json, JsonCategories.class);
            return categories.CATEGORIES;
        } catch (Exception e) {
            Log.e("ERROR", String.valueOf(e.getMessage()));
            throw new Exception(cContext.getString(R.string.network_error));
        }
    }

    public Ville[] getVilles(String codePays, String search) throws Exception
    {
        try {
            // Cities are filtered by country and the search text only, without a language.
            String url = URL_BASE+"villes/ANDROID/"+deviceId+"/"+codePays;
            HashMap<String, String> params = new HashMap<>();
            params.put("search", search);
            String json = _gh.get(url, params);
            JsonVilles villes = new Gson().fromJson(json, JsonVilles.class);
            return villes.VILLES;
        } catch (Exception e) {
            Log.e("ERROR", String.valueOf(e.getMessage()));
            throw new Exception(cContext.getString(R.string.network_error));
        }
    }

    public JsonDataNeedsPageAjoutRadio getNeedsPageAjout() throws Exception
    {
        try {
            // Returns the parsed object for the add-radio page; errors become the localized
            // network error text.
            String url = URL_BASE+"needs/page_ajout/ANDROID/"+deviceId+"/"+cContext.getResources().getConfiguration().locale.getLanguage();
            String json = _gh.get(url);
            return new Gson().fromJson(json, JsonDataNeedsPageAjoutRadio.class);
        } catch (Exception e) {
            Log.e("ERROR", String.valueOf(e.getMessage()));
            throw new Exception(cContext.getString(R.string.network_error));
        }
    }

}

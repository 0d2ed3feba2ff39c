// Stand-in for the app's remote servers, which can't be had here: the radio API and streams (api.stations.example), the logo server (api.radiologos.example), the privacy page and the app-parameter server (api.radio-app.example).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Loads JSON fixtures from the data folder once and completes each station with its category
 * names, city name and stream link. It then serves them from an HTTP server on an OS-chosen
 * loopback port, which start() sets as the JVM's HTTP proxy, so requests arrive with absolute URLs
 * and handle() routes on host plus path. Every route except the audio stream runs under a lock on
 * the server object, because likes, proposals, uploaded logos and the impression count are mutable
 * state that the synchronized accessor methods also read. route() returns null for 404, bytes for
 * a PNG, a String for HTML, or a JSON element, and handle() picks the status and content type from
 * that. The stream route stays outside the lock and writes a few blocks of silent audio, adding
 * ICY title blocks when the client asks for them, and stop() shuts down the server and its daemon
 * threads and clears the proxy properties.
 */
public class StubServer {
    static final Path DATA = Paths.get("stubs/server/data");
    static final String API = "api.stations.example/radio/api/", STREAM = "api.stations.example/radio/stream/";
    static final String IMAGES = "api.radiologos.example/images/", GESTION = "api.radio-app.example/gestion/";
    static final int PAGE_SIZE = 20, METAINT = 8192, STREAM_BLOCKS = 4;
    static final Gson GSON = new Gson();

    final HttpServer server;
    final ExecutorService executor;
    final List<JsonObject> stations = new ArrayList<>();
    final JsonArray countries, categories, cities, songs;
    final JsonObject params;
    final String privacy;
    final Map<Integer, Set<String>> likers = new HashMap<>();
    final List<Map<String, String>> proposals = new ArrayList<>();
    final Map<String, byte[]> logos = new HashMap<>();
    int impressions;

    StubServer() throws IOException {
        countries = read("countries.json").getAsJsonArray();
        categories = read("categories.json").getAsJsonArray();
        cities = read("cities.json").getAsJsonArray();
        songs = read("songs.json").getAsJsonArray();
        params = read("params.json").getAsJsonObject();
        privacy = Files.readString(DATA.resolve("privacy.html"));
        // CATEGORIES, VILLE and STREAM follow from the station's ids, so they are filled in here
        for (JsonElement e : read("stations.json").getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            List<String> names = new ArrayList<>();
            for (JsonObject c : categoriesOf(s)) {
                names.add(str(c, "NOM"));
            }
            s.addProperty("CATEGORIES", String.join(", ", names));
            s.addProperty("VILLE", str(find(cities, "ID", str(s, "VILLE_ID")), "NOM"));
            s.addProperty("STREAM", "http://" + STREAM + str(s, "ID_INTERNE"));
            stations.add(s);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            System.out.println("stub server on port " + s.port());
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized int impressions() {
        return impressions;
    }

    public synchronized List<Map<String, String>> proposals() {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> p : proposals) {
            l.add(new LinkedHashMap<>(p));
        }
        return l;
    }

    public synchronized int likes(int radioId) {
        JsonObject s = find(stations, "ID", String.valueOf(radioId));
        return s == null ? 0 : s.get("NB_LIKES").getAsInt();
    }

    public synchronized boolean hasLogo(String idInterne) {
        return logos.containsKey(idInterne + ".png");
    }

    void handle(HttpExchange ex) {
        try {
            // requests come through the proxy setting, so they carry the absolute URL
            URI uri = ex.getRequestURI();
            String route = uri.getHost().toLowerCase(Locale.ROOT) + uri.getPath();
            Map<String, String> q = query(uri.getRawQuery());
            if (route.startsWith(STREAM)) {
                stream(ex, route.substring(STREAM.length()));
                return;
            }
            Object answer;
            synchronized (this) {
                answer = route(ex, route, q);
            }
            if (answer == null) {
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(ex, HttpURLConnection.HTTP_OK, "image/png", (byte[]) answer);
            } else if (answer instanceof String) {
                send(ex, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, HttpURLConnection.HTTP_BAD_REQUEST, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    Object route(HttpExchange ex, String route, Map<String, String> q) throws IOException {
        if (route.equals("api.radio-app.example/privacy_policy.html")) {
            return privacy;
        }
        if (route.startsWith(IMAGES)) {
            return image(route.substring(IMAGES.length()));
        }
        if (route.startsWith(GESTION)) {
            String[] parts = route.substring(GESTION.length()).split("/", -1);
            if (parts.length == 3 && parts[0].equals("params")) {
                return params.deepCopy();
            }
            if (parts.length == 2 && parts[0].equals("impression")) {
                impressions++;
                return result(true, "");
            }
            return null;
        }
        if (!route.startsWith(API)) {
            return null;
        }
        String[] parts = route.substring(API.length()).split("/", -1);
        switch (parts[0] + "/" + parts.length) {
            case "list_v2/6":
                return list(parts[2], parts[3], Integer.parseInt(parts[5]), q);
            case "like/5":
                // like/add/... or like/remove/...
                return like(parts[1].equals("add"), parts[3], parts[4]);
            case "needs/5": {
                JsonArray cats = new JsonArray();
                for (JsonElement c : categories) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ID", str(c.getAsJsonObject(), "ID"));
                    o.addProperty("NOM", str(c.getAsJsonObject(), "NOM"));
                    cats.add(o);
                }
                JsonObject o = wrap("PAYS", countries.deepCopy());
                o.add("CATEGORIES", cats);
                return o;
            }
            case "ajouter/7":
                return propose(parts[3], parts[5], parts[6], q);
            case "ajouter/5":
                return upload(ex, parts[4]);
            case "pays/4":
                return wrap("PAYS", countries.deepCopy());
            case "categories/5": {
                JsonArray cats = new JsonArray();
                for (JsonElement c : categories) {
                    for (JsonObject s : stations) {
                        if (str(s, "PAYS").equalsIgnoreCase(parts[3]) && find(categoriesOf(s), "ID", str(c.getAsJsonObject(), "ID")) != null) {
                            cats.add(c.deepCopy());
                            break;
                        }
                    }
                }
                return wrap("CATEGORIES", cats);
            }
            case "villes/4": {
                String search = q.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
                JsonArray l = new JsonArray();
                for (JsonElement c : cities) {
                    if (str(c.getAsJsonObject(), "PAYS").equalsIgnoreCase(parts[3]) && str(c.getAsJsonObject(), "NOM").toLowerCase(Locale.ROOT).contains(search)) {
                        l.add(c.deepCopy());
                    }
                }
                return wrap("VILLES", l);
            }
            case "ville_nearest/4":
                return nearest(parts[3], Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude")));
            case "itunes/4":
                return song(q.getOrDefault("radio", ""), q.getOrDefault("titre", ""));
            default:
                return null;
        }
    }

    JsonObject list(String device, String pays, int page, Map<String, String> q) {
        String search = q.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        String cat = q.getOrDefault("filtreCat", ""), ville = q.getOrDefault("ville", "");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : stations) {
            if (!str(s, "PAYS").equalsIgnoreCase(pays)) {
                continue;
            }
            if (!(str(s, "NOM") + "\n" + str(s, "CATEGORIES") + "\n" + str(s, "VILLE")).toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            if (!cat.isEmpty() && find(categoriesOf(s), "ID", cat) == null) {
                continue;
            }
            if (!ville.isEmpty() && !str(s, "VILLE_ID").equals(ville)) {
                continue;
            }
            l.add(s);
        }
        l.sort(order(q.getOrDefault("sort_by", ""), q.getOrDefault("order_by", "")));
        // page -1 (the alarm's station list) asks for the whole list
        if (page > 0) {
            l = l.subList(Math.min(l.size(), (page - 1) * PAGE_SIZE), Math.min(l.size(), page * PAGE_SIZE));
        }
        JsonArray radios = new JsonArray();
        for (JsonObject s : l) {
            JsonObject o = s.deepCopy();
            o.addProperty("LIKED", likers.getOrDefault(s.get("ID").getAsInt(), Set.of()).contains(device));
            radios.add(o);
        }
        return wrap("RADIOS", radios);
    }

    List<JsonObject> categoriesOf(JsonObject station) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement id : station.getAsJsonArray("CATEGORY_IDS")) {
            JsonObject c = find(categories, "ID", id.getAsString());
            if (c != null) {
                l.add(c);
            }
        }
        return l;
    }

    // sort_by NOM sorts by name, NB_LIKES, ID and BITRATE by number, in the order_by direction (ASC or DESC);
    // an empty sort_by (sent with order=POPULAR) sorts by likes, most first
    static Comparator<JsonObject> order(String sortBy, String orderBy) {
        if (sortBy.isEmpty()) {
            return Comparator.comparingDouble((JsonObject s) -> num(s, "NB_LIKES")).reversed();
        }
        Comparator<JsonObject> c;
        if (sortBy.equals("NOM")) {
            c = Comparator.comparing((JsonObject s) -> str(s, "NOM").toLowerCase(Locale.ROOT));
        } else {
            c = Comparator.comparingDouble((JsonObject s) -> num(s, sortBy));
        }
        if (orderBy.equalsIgnoreCase("DESC")) {
            return c.reversed();
        }
        return c;
    }

    JsonObject like(boolean add, String radioId, String device) {
        JsonObject s = find(stations, "ID", radioId);
        if (s == null) {
            return null;
        }
        Set<String> devices = likers.computeIfAbsent(s.get("ID").getAsInt(), k -> new HashSet<>());
        // a device counts once
        if (add ? devices.add(device) : devices.remove(device)) {
            s.addProperty("NB_LIKES", s.get("NB_LIKES").getAsInt() + (add ? 1 : -1));
        }
        return result(true, "");
    }

    JsonObject propose(String device, String pays, String cat, Map<String, String> q) {
        String nom = q.getOrDefault("nom", "").trim(), flux = q.getOrDefault("flux", "").trim();
        String error = nom.isEmpty() ? "The station name is missing."
                : !flux.matches("(?i)https?://\\S+") ? "The stream URL must start with http:// or https://."
                : find(countries, "CODE", pays) == null ? "Unknown country."
                : find(categories, "ID", cat) == null ? "Unknown category." : "";
        if (error.isEmpty()) {
            Map<String, String> p = new LinkedHashMap<>();
            p.put("device", device);
            p.put("nom", nom);
            p.put("site", q.getOrDefault("site", ""));
            p.put("flux", flux);
            p.put("image", q.getOrDefault("image", ""));
            p.put("pays", pays);
            p.put("categorie", cat);
            proposals.add(p);
        }
        return result(error.isEmpty(), error);
    }

    JsonObject upload(HttpExchange ex, String idInterne) throws IOException {
        JsonObject s = find(stations, "ID_INTERNE", idInterne);
        byte[] file = formFile(ex, "form[file]");
        if (s == null || file == null || file.length == 0) {
            return result(false, s == null ? "Unknown station." : "No file received.");
        }
        logos.put(idInterne + ".png", file);
        s.addProperty("IMAGE", "http://" + IMAGES + idInterne + ".png");
        return result(true, "");
    }

    // the part named `field` of a multipart/form-data body, cut at the boundary that Content-Type gives
    static byte[] formFile(HttpExchange ex, String field) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("name=\"" + field + "\"")) {
                continue;
            }
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    // an uploaded logo; the upload-wait picture and the catalogue's song pictures are drawn, one colour per name
    byte[] image(String name) throws IOException {
        if (logos.containsKey(name)) {
            return logos.get(name);
        }
        boolean known = name.equals("wait.png");
        for (JsonElement song : songs) {
            known |= str(song.getAsJsonObject(), "IMAGE").endsWith("/" + name);
        }
        if (!known) {
            return null;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    JsonObject nearest(String pays, double lat, double lng) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : cities) {
            JsonObject c = e.getAsJsonObject();
            if (!str(c, "PAYS").equalsIgnoreCase(pays)) {
                continue;
            }
            double d = distanceKm(lat, lng, num(c, "LATITUDE"), num(c, "LONGITUDE"));
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return best == null ? new JsonObject() : best.deepCopy();
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    JsonObject song(String radio, String titre) {
        JsonObject o = new JsonObject();
        o.addProperty("FOUND", false);
        for (JsonElement e : songs) {
            JsonObject s = e.getAsJsonObject();
            if (titre.trim().equalsIgnoreCase(str(s, "ARTISTE") + " - " + str(s, "TITRE")) || titre.trim().equalsIgnoreCase(str(s, "TITRE"))) {
                o = s.deepCopy();
                o.addProperty("FOUND", true);
                break;
            }
        }
        o.addProperty("radioCourante", radio);
        o.addProperty("titreCourant", titre);
        return o;
    }

    // audio/mpeg of silence; with Icy-MetaData: 1, a StreamTitle block (the playlist song now on) after every METAINT bytes
    void stream(HttpExchange ex, String idInterne) throws IOException {
        JsonObject s;
        synchronized (this) {
            s = find(stations, "ID_INTERNE", idInterne);
        }
        if (s == null) {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean meta = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", "audio/mpeg");
        if (meta) {
            h.set("icy-metaint", String.valueOf(METAINT));
        }
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, 0);
        try {
            OutputStream out = ex.getResponseBody();
            for (int i = 0; i < STREAM_BLOCKS; i++) {
                out.write(new byte[METAINT]);
                if (meta) {
                    JsonArray playlist = s.getAsJsonArray("PLAYLIST");
                    String title = playlist.get((int) (System.currentTimeMillis() / 1000 / 180 % playlist.size())).getAsString();
                    byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
                    byte[] block = new byte[1 + (text.length + 15) / 16 * 16];
                    block[0] = (byte) ((text.length + 15) / 16);
                    System.arraycopy(text, 0, block, 1, text.length);
                    out.write(block);
                }
                out.flush();
            }
            out.close();
        } catch (IOException listenerGone) {
            // the player closed the stream early
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) {
            return m;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) {
                m.put(URLDecoder.decode(kv, StandardCharsets.UTF_8), "");
            } else {
                m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    static JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(DATA.resolve(name)));
    }

    static JsonObject find(Iterable<? extends JsonElement> items, String key, String value) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static JsonObject result(boolean ok, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("SUCCES", ok);
        o.addProperty("ERROR_MESSAGE", error);
        return o;
    }
}

/*
 * Stand-in for the venue API, which cannot be reached here: a small working replacement on
 * 127.0.0.1 that answers only what the app calls (fetch_arenas.php, blockslots.php and
 * payapi.php?action=fetch_arenas) for the owners, arenas and bookings of stubs/venue.json.
 * Blocked slots are kept in memory, in each arena's "blocked" array.
 */
package venue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueApi {

    private final JSONArray owners;
    private final HttpServer server;

    public VenueApi(String dataFile) throws IOException, JSONException {
        owners = new JSONObject(Files.readString(Paths.get(dataFile))).getJSONArray("owners");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** The base URL that the app's bookmeturf.api setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /** The arena with this id, with the slots blocked on it so far. */
    public synchronized JSONObject arena(int id) throws JSONException {
        for (int o = 0; o < owners.length(); o++) {
            JSONArray arenas = owners.getJSONObject(o).getJSONArray("arenas");
            for (int a = 0; a < arenas.length(); a++) {
                if (arenas.getJSONObject(a).getInt("id") == id) {
                    return arenas.getJSONObject(a);
                }
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 404;
        String body = null;
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            JSONObject owner = owner(exchange.getRequestHeaders().getFirst("Authorization"));
            if (owner == null) {
                status = 401;
            } else if (path.equals("/api/fetch_arenas.php") && method.equals("GET")) {
                JSONArray arenas = new JSONArray();
                for (JSONObject arena : arenas(owner)) {
                    arenas.put(new JSONObject().put("id", arena.getInt("id")).put("name", arena.getString("name")));
                }
                status = 200;
                body = new JSONObject().put("arenas", arenas).toString();
            } else if (path.equals("/api/blockslots.php") && method.equals("POST")) {
                status = block(owner, new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } else if (path.equals("/api/payapi.php") && "action=fetch_arenas".equals(exchange.getRequestURI().getQuery())
                    && method.equals("GET")) {
                JSONArray arenas = new JSONArray();
                for (JSONObject arena : arenas(owner)) {
                    long total = 0, unsettled = 0;
                    JSONArray bookings = arena.getJSONArray("bookings");
                    for (int i = 0; i < bookings.length(); i++) {
                        long amount = bookings.getJSONObject(i).getLong("amount");
                        total += amount;
                        unsettled += bookings.getJSONObject(i).getBoolean("settled") ? 0 : amount;
                    }
                    arenas.put(new JSONObject().put("id", arena.getInt("id"))
                            .put("total_earnings", total).put("unsettled_amount", unsettled));
                }
                status = 200;
                body = new JSONObject().put("data", new JSONObject().put("arenas", arenas)).toString();
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** 403 for another owner's arena, 409 for a slot that repeats or overlaps a blocked one, else 201. */
    private int block(JSONObject owner, JSONObject slot) throws JSONException {
        for (JSONObject arena : arenas(owner)) {
            if (arena.getInt("id") != slot.getInt("arena_id")) {
                continue;
            }
            String date = slot.getString("date"), from = slot.getString("from_time"), to = slot.getString("to_time");
            JSONArray blocked = arena.optJSONArray("blocked");
            for (int i = 0; blocked != null && i < blocked.length(); i++) {
                JSONObject other = blocked.getJSONObject(i);
                String otherFrom = other.getString("from_time"), otherTo = other.getString("to_time");
                boolean repeats = from.equals(otherFrom) && to.equals(otherTo);
                boolean overlaps = from.compareTo(otherTo) < 0 && otherFrom.compareTo(to) < 0;
                if (date.equals(other.getString("date")) && (repeats || overlaps)) {
                    return 409;
                }
            }
            arena.append("blocked", new JSONObject().put("date", date).put("from_time", from).put("to_time", to));
            return 201;
        }
        return 403;
    }

    private JSONObject owner(String authorization) throws JSONException {
        for (int i = 0; i < owners.length(); i++) {
            if (("Bearer " + owners.getJSONObject(i).getString("token")).equals(authorization)) {
                return owners.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject[] arenas(JSONObject owner) throws JSONException {
        JSONArray arenas = owner.getJSONArray("arenas");
        JSONObject[] list = new JSONObject[arenas.length()];
        for (int i = 0; i < list.length; i++) {
            list[i] = arenas.getJSONObject(i);
        }
        return list;
    }
}

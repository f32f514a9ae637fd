package standin;

import com.rennevex.pokemonalarm.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the servers the app talks to, which can't be had here: the app maker's update and
 * crowd-source server, and the game's server with its sign-in. JDK only, on 127.0.0.1, answering
 * from the lines of a plain data file, one entry a line ('#' starts a comment):
 * <pre>
 * account USERNAME PASSWORD      an account that the sign-in and the scan accept
 * sighting ID LAT LNG            a crowd-sourced sighting
 * spawn ID LAT LNG               a pokemon that the game's scan finds
 * update VERSIONCODE URL SHOWLOGIN FAKELOGIN FORCECROWDSOURCE   the newest version
 * </pre>
 */
public class StandInServer {
    private final List<String[]> entries = new ArrayList<>();
    private final HttpServer server;

    public StandInServer(List<String> lines, int port) throws IOException {
        for (String line : lines) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                entries.add(line.trim().split("\\s+"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        Scanner form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        params.putAll(params(form.hasNext() ? form.next() : null));
        int code = 200;
        String body = "";
        switch (exchange.getRequestURI().getPath()) {
            case "/update":
                String[] update = find("update");
                if (update == null) {
                    code = 404;
                } else {
                    body = "{\"versionCode\":" + update[1] + ",\"url\":\"" + update[2] + "\",\"showLogin\":" + update[3]
                            + ",\"fakeLogin\":" + update[4] + ",\"forceCrowdSource\":" + update[5] + "}";
                }
                break;
            case "/login":
                code = known(params) ? 200 : 401;
                break;
            case "/pokemon":
                body = near("sighting", params, Double.parseDouble(params.get("radius")));
                break;
            case "/scan":
                if (known(params)) {
                    body = near("spawn", params, Constants.CATCHABLE_DISTANCE);
                } else {
                    code = 401;
                }
                break;
            default:
                code = 404;
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String[] find(String kind) {
        for (String[] entry : entries) {
            if (entry[0].equals(kind)) return entry;
        }
        return null;
    }

    private boolean known(Map<String, String> params) {
        for (String[] entry : entries) {
            if (entry[0].equals("account") && entry[1].equals(params.get("username")) && entry[2].equals(params.get("password"))) {
                return true;
            }
        }
        return false;
    }

    // The entries of that kind within radius meters of the request's lat and lng, as a JSON array
    private String near(String kind, Map<String, String> params, double radius) {
        double lat = Double.parseDouble(params.get("lat"));
        double lng = Double.parseDouble(params.get("lng"));
        StringBuilder json = new StringBuilder();
        for (String[] entry : entries) {
            if (entry[0].equals(kind) && distance(lat, lng, Double.parseDouble(entry[2]), Double.parseDouble(entry[3])) <= radius) {
                json.append(json.length() == 0 ? "" : ",")
                        .append("{\"id\":").append(entry[1]).append(",\"lat\":").append(entry[2]).append(",\"lng\":").append(entry[3]).append("}");
            }
        }
        return "[" + json + "]";
    }

    // Great-circle distance in meters
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> params(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2) params.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
        }
        return params;
    }
}

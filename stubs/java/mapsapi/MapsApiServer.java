// Stand-in for Google's maps web API (nearby search and directions), which can't be reached here:
// a small HTTP server on 127.0.0.1 that reads its places from stubs/places.json.
// Run: java -cp <classes and gson> mapsapi.MapsApiServer [port] [places file]
package mapsapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves canned nearby-search and directions replies as JSON over HTTP on the loopback address,
 * using places read once from the JSON file in the constructor; the constructor also starts the
 * server, so getUrl and stop can be used straight after it.
 */
public class MapsApiServer {
    private static final double EARTH_RADIUS_METRES = 6371000;

    static class StoredPlace {
        String name;
        String vicinity;
        String type;
        double lat;
        double lng;
    }

    private final HttpServer server;
    private final List<StoredPlace> places;

    public MapsApiServer(int port, String placesFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(placesFile)), StandardCharsets.UTF_8)) {
            places = java.util.Arrays.asList(new Gson().fromJson(reader, StoredPlace[].class));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/maps/api/place/search/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, nearby(query(exchange)));
            }
        });
        server.createContext("/maps/api/directions/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, directions(query(exchange)));
            }
        });
        server.start();
    }

    /** The base URL that the app's "maps.api.url" setting takes. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return query;
    }

    private static void reply(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a));
    }

    /** Places of the asked type within the radius, nearest first. */
    JsonObject nearby(Map<String, String> query) {
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        reply.add("results", results);
        String key = query.get("key");
        // Any non-empty key passes here, unlike Google's service, which answers REQUEST_DENIED for
        // a key it does not recognise.
        if (key == null || key.isEmpty()) {
            reply.addProperty("status", "REQUEST_DENIED");
            return reply;
        }
        // A missing or malformed location or radius throws here, where Google's service answers
        // INVALID_REQUEST.
        final double[] origin = point(query.get("location"));
        double radius = Double.parseDouble(query.get("radius"));
        String type = query.get("type");
        List<StoredPlace> found = new ArrayList<>();
        for (StoredPlace place : places) {
            if ((type == null || type.equals(place.type))
                    && distanceMetres(origin[0], origin[1], place.lat, place.lng) <= radius) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<StoredPlace>() {
            @Override
            public int compare(StoredPlace a, StoredPlace b) {
                return Double.compare(distanceMetres(origin[0], origin[1], a.lat, a.lng),
                        distanceMetres(origin[0], origin[1], b.lat, b.lng));
            }
        });
        // Every match goes into one reply, whereas Google's nearby search returns at most 20 per
        // page with a token for the rest.
        for (StoredPlace place : found) {
            JsonObject location = new JsonObject();
            location.addProperty("lat", place.lat);
            location.addProperty("lng", place.lng);
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            result.addProperty("name", place.name);
            result.addProperty("vicinity", place.vicinity);
            result.add("geometry", geometry);
            results.add(result);
        }
        reply.addProperty("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
        return reply;
    }

    static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000);
    }

    private static JsonObject step(String instruction, double metres) {
        JsonObject distance = new JsonObject();
        distance.addProperty("text", distanceText(metres));
        distance.addProperty("value", Math.round(metres));
        JsonObject step = new JsonObject();
        step.addProperty("html_instructions", instruction);
        step.add("distance", distance);
        return step;
    }

    /** Head north or south for the latitude difference, then turn right or left for the longitude difference. */
    JsonObject directions(Map<String, String> query) {
        JsonObject reply = new JsonObject();
        String key = query.get("key");
        if (key == null || key.isEmpty()) {
            reply.addProperty("status", "REQUEST_DENIED");
            return reply;
        }
        // Unlike Google's directions service, which follows roads, this always gives one route of
        // one leg with two steps: north or south for the latitude difference, then east or west
        // for the longitude difference, each measured by distanceMetres.
        double[] from = point(query.get("origin"));
        double[] to = point(query.get("destination"));
        boolean north = to[0] >= from[0];
        boolean east = to[1] >= from[1];
        JsonArray steps = new JsonArray();
        steps.add(step("Head " + (north ? "north" : "south"), distanceMetres(from[0], from[1], to[0], from[1])));
        steps.add(step("Turn " + (north == east ? "right" : "left"), distanceMetres(to[0], from[1], to[0], to[1])));
        JsonObject leg = new JsonObject();
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        reply.add("routes", routes);
        reply.addProperty("status", "OK");
        return reply;
    }

    public static void main(String[] args) throws IOException {
        MapsApiServer server = new MapsApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/places.json");
        System.out.println("Maps API stand-in at " + server.getUrl());
    }
}

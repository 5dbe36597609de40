// Stand-in for the app's server, which can't be had: a small working replacement of the 14
// endpoints of interfaces/APIService, on the hostels of hostels.json beside it; users and requests
// live in memory. The app reaches it through the JVM's proxy setting (http.proxyHost=127.0.0.1,
// http.proxyPort=<its port>) and it answers by the last segment of the path, whatever the host;
// anything else, such as an image, gets a 404.
// Run alone: java -cp <class path> standin.ApiServer <port>
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * handle parses each POST body as URL-encoded form fields and passes them to answer, which picks a
 * method by endpoint name. Those methods read the hostel list, loaded once from the resource, and
 * the users map and requests list, which last as long as the server. They reply with a JSON status
 * and message envelope. Non-POST requests and unknown endpoints get the 404 failure body.
 * Distances are great-circle miles: nearby uses a 30-mile limit, and radius and availability
 * centre on the first hostel whose heading or location contains the given text. Requests are never
 * removed, only marked deleted. A new request is refused while the latest one for that email and
 * hostel is still undeleted.
 */
public class ApiServer {

    private static final double METRES_PER_MILE = 1609.34;
    private static final double NEARBY_MILES = 30;

    private final HttpServer server;
    private final List<JsonObject> hostels;
    private final Map<String, String> users = new HashMap<>();
    private final List<JsonObject> requests = new ArrayList<>();

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("hostels.json")) {
            hostels = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<JsonObject>>() { }.getType());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on the port, or on a free one for 0. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("API stand-in on 127.0.0.1:" + start(Integer.parseInt(args[0])).getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), form(exchange.getRequestBody()));
        }
        byte[] body = (answer == null ? "{\"status\":\"failed\",\"message\":\"Not found\"}" : answer.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private JsonObject answer(String endpoint, Map<String, String> form) {
        switch (endpoint) {
            case "all":
                return page(hostels, form, "total_rows", hostels.size());
            case "show":
                return rows(matching("id", form.get("id")));
            case "getAvaliabiltyHostel":
                return rows(matching("heading", form.get("hostels_name")));
            case "filter":
                List<JsonObject> found = "heading".equals(form.get("type")) ? matching("heading", form.get("value"))
                        : holding("hostels_spec", form.get("value"));
                return page(found, form, "matched_data", found.size());
            case "activities":
                return rows(holding("activities", form.get("activity_name")));
            case "nearby":
                return nearby(Double.parseDouble(form.get("lat")), Double.parseDouble(form.get("lng")));
            case "radius":
                return radius(form.get("heading_name"), Double.parseDouble(form.get("radius")));
            case "availability":
                return availability(form);
            case "email":
                return requestEmail(form.get("user_email"), form.get("hostels_id"));
            case "checkrequest":
                return checkRequest(form.get("user_email"), form.get("hostels_id"));
            case "manageuser":
                return manageUser(form.get("user_email"));
            case "delete":
                return delete(form.get("id"));
            case "authenticate":
                return authenticate(form.get("username"), form.get("password"));
            case "create":
                return create(form.get("username"), form.get("password"));
            default:
                return null;
        }
    }

    // ----- hostels -----

    private static JsonObject envelope(boolean success, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", success ? "success" : "failed");
        answer.addProperty("message", message);
        return answer;
    }

    // a hostel as the app sees it: without what only the server keeps
    private static JsonObject shown(JsonObject hostel) {
        JsonObject copy = hostel.deepCopy();
        copy.remove("activities");
        copy.remove("booked");
        return copy;
    }

    private static JsonObject rows(List<JsonObject> found) {
        JsonObject answer = envelope(!found.isEmpty(), found.isEmpty() ? "No record found" : "Found " + found.size());
        JsonArray data = new JsonArray();
        for (JsonObject hostel : found) {
            data.add(shown(hostel));
        }
        answer.add("data", data);
        answer.addProperty("total_rows", found.size());
        return answer;
    }

    private static JsonObject page(List<JsonObject> found, Map<String, String> form, String countKey, int count) {
        int offset = Math.min(Integer.parseInt(form.get("offset")), found.size());
        int limit = Math.max(0, Integer.parseInt(form.get("limit")));
        JsonObject answer = rows(found.subList(offset, Math.min(found.size(), offset + limit)));
        answer.addProperty("status", found.isEmpty() ? "failed" : "success");
        answer.addProperty(countKey, count);
        return answer;
    }

    private List<JsonObject> matching(String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject hostel : hostels) {
            if (hostel.get(key).getAsString().equals(value)) {
                found.add(hostel);
            }
        }
        return found;
    }

    // hostels whose list under key holds every comma-joined value (a trailing comma is sent)
    private List<JsonObject> holding(String key, String values) {
        Set<String> wanted = new HashSet<>(Arrays.asList(values.split(",")));
        wanted.remove("");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject hostel : hostels) {
            JsonElement list = hostel.get(key);
            Set<String> held = new HashSet<>();
            if (list.isJsonArray()) {
                for (JsonElement item : list.getAsJsonArray()) {
                    held.add(item.getAsString());
                }
            } else {
                held.addAll(Arrays.asList(list.getAsString().split(",")));
            }
            if (!wanted.isEmpty() && held.containsAll(wanted)) {
                found.add(hostel);
            }
        }
        return found;
    }

    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371009 * Math.asin(Math.sqrt(h)) / METRES_PER_MILE;
    }

    private static double miles(JsonObject hostel, double lat, double lng) {
        return miles(lat, lng, hostel.get("lat").getAsDouble(), hostel.get("lng").getAsDouble());
    }

    // hostels within the distance of the point, nearest first
    private List<JsonObject> around(final double lat, final double lng, double distance) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject hostel : hostels) {
            if (miles(hostel, lat, lng) <= distance) {
                found.add(hostel);
            }
        }
        found.sort(Comparator.comparingDouble(hostel -> miles(hostel, lat, lng)));
        return found;
    }

    // the first hostel whose heading or location holds the text
    public JsonObject place(String text) {
        String wanted = text == null ? "" : text.trim().toLowerCase();
        for (JsonObject hostel : hostels) {
            if (!wanted.isEmpty() && (hostel.get("heading").getAsString().toLowerCase().contains(wanted)
                    || hostel.get("location").getAsString().toLowerCase().contains(wanted))) {
                return hostel;
            }
        }
        return null;
    }

    private JsonObject nearby(double lat, double lng) {
        return rows(around(lat, lng, NEARBY_MILES));
    }

    private JsonObject radius(String text, double radius) {
        JsonObject centre = place(text);
        JsonArray data = new JsonArray();
        if (centre != null) {
            double lat = centre.get("lat").getAsDouble(), lng = centre.get("lng").getAsDouble();
            for (JsonObject hostel : around(lat, lng, radius)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "heading", "lat", "lng"}) {
                    row.add(key, hostel.get(key));
                }
                row.addProperty("distance", miles(hostel, lat, lng));
                data.add(row);
            }
        }
        JsonObject answer = envelope(centre != null, centre == null ? "Place not found" : "Found " + data.size());
        answer.add("data", data);
        answer.addProperty("total_rows", data.size());
        return answer;
    }

    private JsonObject availability(Map<String, String> form) {
        JsonObject centre = place(form.get("location"));
        if (centre == null) {
            return envelope(false, "Place not found");
        }
        LocalDate start = LocalDate.parse(form.get("starting_data"));
        int nights = Integer.parseInt(form.get("number_of_night"));
        double lat = centre.get("lat").getAsDouble(), lng = centre.get("lng").getAsDouble();
        JsonArray data = new JsonArray();
        for (JsonObject hostel : around(lat, lng, Double.parseDouble(form.get("distance")))) {
            boolean free = true;
            for (JsonElement day : hostel.getAsJsonArray("booked")) {
                LocalDate booked = LocalDate.parse(day.getAsString());
                free &= booked.isBefore(start) || !booked.isBefore(start.plusDays(nights));
            }
            if (free) {
                JsonObject row = new JsonObject();
                row.add("hostel_name", hostel.get("heading"));
                row.add("latitude", hostel.get("lat"));
                row.add("longitude", hostel.get("lng"));
                row.addProperty("miles", miles(hostel, lat, lng));
                data.add(row);
            }
        }
        JsonObject answer = envelope(data.size() > 0, data.size() > 0 ? "Found " + data.size() : "No hostel available for these dates");
        answer.add("data", data);
        return answer;
    }

    // ----- contact requests -----

    private JsonObject latestRequest(String email, String hostelId) {
        JsonObject latest = null;
        for (JsonObject request : requests) {
            if (request.get("user_email").getAsString().equals(email) && request.get("hostels_id").getAsString().equals(hostelId)) {
                latest = request;
            }
        }
        return latest;
    }

    private static boolean deleted(JsonObject request) {
        return request.get("deleted").getAsBoolean();
    }

    private static JsonObject row(JsonObject request) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"request_id", "heading", "flag", "created_date"}) {
            row.add(key, request.get(key));
        }
        return row;
    }

    private JsonObject requestEmail(String email, String hostelId) {
        JsonObject latest = latestRequest(email, hostelId);
        List<JsonObject> hostel = matching("id", hostelId);
        if (latest != null && !deleted(latest)) {
            return envelope(false, "Request Already Exists");
        }
        if (hostel.isEmpty()) {
            return envelope(false, "No such hostel");
        }
        JsonObject request = new JsonObject();
        request.addProperty("request_id", String.valueOf(requests.size() + 1));
        request.addProperty("user_email", email);
        request.addProperty("hostels_id", hostelId);
        request.add("heading", hostel.get(0).get("heading"));
        // a hostel whose contact is known answers at once; otherwise the request waits for the owner
        request.addProperty("flag", "not available".equals(hostel.get(0).get("email").getAsString()) ? 0 : 1);
        request.addProperty("created_date", LocalDate.now().toString());
        request.addProperty("deleted", false);
        requests.add(request);
        JsonObject answer = row(request);
        answer.addProperty("status", "success");
        answer.addProperty("message", "Request submitted");
        return answer;
    }

    private JsonObject checkRequest(String email, String hostelId) {
        JsonObject latest = latestRequest(email, hostelId);
        JsonObject answer = envelope(latest != null, latest != null ? "Requested" : "Not requested");
        answer.addProperty("email_request", latest != null ? "requested" : "not requested");
        if (latest != null) {
            answer.add("request_id", latest.get("request_id"));
            answer.add("flag", latest.get("flag"));
            answer.addProperty("request_delete_status", deleted(latest) ? "deleted" : "not deleted");
        }
        return answer;
    }

    private JsonObject manageUser(String email) {
        JsonArray list = new JsonArray();
        for (JsonObject request : requests) {
            if (request.get("user_email").getAsString().equals(email) && !deleted(request)) {
                list.add(row(request));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("message", list);
        return answer;
    }

    private JsonObject delete(String id) {
        for (JsonObject request : requests) {
            if (request.get("request_id").getAsString().equals(id) && !deleted(request)) {
                request.addProperty("deleted", true);
                return envelope(true, "Request deleted");
            }
        }
        return envelope(false, "Request not found");
    }

    // ----- users -----

    private static JsonObject user(String message, String username) {
        JsonObject answer = envelope(true, message);
        JsonObject data = new JsonObject();
        data.addProperty("username", username);
        answer.add("data", data);
        return answer;
    }

    private JsonObject authenticate(String username, String password) {
        if (!users.containsKey(username)) {
            return envelope(false, "No account for " + username);
        }
        if (!users.get(username).equals(password)) {
            return envelope(false, "Wrong password");
        }
        return user("Signed In", username);
    }

    private JsonObject create(String username, String password) {
        if (users.containsKey(username)) {
            return envelope(false, "An account for " + username + " already exists");
        }
        users.put(username, password);
        return user("Account created, now sign in", username);
    }
}

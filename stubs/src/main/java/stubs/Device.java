/*
 * Each request goes through handle, which reads the JSON body, answers POST /session by making a
 * new upper-case id that replaces any earlier one, and sends every other path that starts with the
 * current session's prefix to answer as a "METHOD subpath" command such as "POST wda/apps/launch".
 * Alert commands go on to answerAlert. Every answer, errors included, leaves through reply as
 * {"value", "sessionId"} JSON, and any RuntimeException while answering becomes a 400 "invalid
 * argument" error.
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for an iOS device running WebDriverAgent: an HTTP server on this machine's loopback
 * address that keeps the device's state in memory, starting from a JSON file, and answers the
 * WebDriverAgent requests of the host's client and of the plug-in from that state. It prints each
 * change of state. The keys of the keyboard shown are answered to GET
 * session/{id}/wda/keyboard/keys, a request of the stand-in's own, since WebDriverAgent has no one
 * request for them.
 * <p>
 * Started as: Device [port [state file]], by default port 8100 and stubs/device.json.
 */
public class Device {

    /**
     * The device's state, in the form of stubs/device.json.
     */
    public static class State {
        public List<String> installed = new ArrayList<>();
        /** The running apps, the active one first. */
        public List<String> running = new ArrayList<>();
        public String orientation = "PORTRAIT";
        /** The alert shown, or null. */
        public Alert alert;
        /** The keys of the keyboard shown, or null. */
        public List<Key> keyboard;
    }

    /**
     * A key of the keyboard: its label and its frame, {"x", "y", "width", "height"}.
     */
    public static class Key {
        public String label;
        public Map<String, Double> rect;
    }

    /**
     * An alert: its text, its buttons and whether it has a text field; once it is closed, the
     * button that closed it and the text typed into it.
     */
    public static class Alert {
        public String text;
        public List<String> buttons = new ArrayList<>();
        public boolean textField;
        public String typed;
        public String closedBy;
    }

    private static final Gson GSON = new Gson();

    public final State state;
    private final HttpServer server;
    private String sessionId;

    /**
     * Starts the device on the port, or on a free one for port 0.
     */
    public Device(int port, State state) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static State read(Reader json) {
        return GSON.fromJson(json, State.class);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8100;
        String file = args.length > 1 ? args[1] : "stubs/device.json";
        State state;
        try (Reader r = new FileReader(file, StandardCharsets.UTF_8)) {
            state = read(r);
        }
        Device device = new Device(port, state);
        System.out.println("Device listening on http://localhost:" + device.getPort() + "/ with " + GSON.toJson(state));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map request = body.isBlank() ? Collections.emptyMap() : GSON.fromJson(body, Map.class);
            String path = ex.getRequestURI().getPath();
            if (path.equals("/session") && ex.getRequestMethod().equals("POST")) {
                sessionId = UUID.randomUUID().toString().toUpperCase();
                System.out.println("session " + sessionId + " opened");
                reply(ex, 200, Map.of("sessionId", sessionId, "capabilities", Map.of()));
                return;
            }
            String prefix = "/session/" + sessionId + "/";
            if (sessionId == null || !path.startsWith(prefix)) {
                error(ex, 404, "invalid session id", "Session does not exist");
                return;
            }
            answer(ex, ex.getRequestMethod() + " " + path.substring(prefix.length()), request);
        } catch (RuntimeException e) {
            error(ex, 400, "invalid argument", e.toString());
        }
    }

    private void answer(HttpExchange ex, String command, Map request) throws IOException {
        switch (command) {
            case "POST wda/apps/launch": {
                Object app = request.get("bundleId");
                if (!state.installed.contains(app)) {
                    error(ex, 500, "unknown error", "Failed to launch " + app + ": it is not installed");
                    return;
                }
                state.running.remove(app);
                state.running.add(0, (String)app);
                System.out.println("launched " + app + "; running: " + state.running);
                reply(ex, 200, null);
                return;
            }
            case "POST wda/apps/terminate": {
                boolean ran = state.running.remove(request.get("bundleId"));
                System.out.println((ran ? "terminated " : "not running: ") + request.get("bundleId") + "; running: " + state.running);
                reply(ex, 200, ran);
                return;
            }
            case "GET wda/apps/list": {
                List<Map<String, String>> apps = new ArrayList<>();
                for (String app : state.running) {
                    apps.add(Map.of("bundleId", app));
                }
                reply(ex, 200, apps);
                return;
            }
            case "GET orientation":
                reply(ex, 200, state.orientation);
                return;
            case "POST orientation": {
                Object orientation = request.get("orientation");
                if (!"PORTRAIT".equals(orientation) && !"LANDSCAPE".equals(orientation)) {
                    error(ex, 500, "unknown error", "Unable To Rotate Device to " + orientation);
                    return;
                }
                state.orientation = (String)orientation;
                System.out.println("orientation: " + orientation);
                reply(ex, 200, null);
                return;
            }
            case "GET wda/keyboard/keys":
                if (state.keyboard == null) {
                    error(ex, 404, "no such element", "No keyboard is shown");
                } else {
                    reply(ex, 200, state.keyboard);
                }
                return;
            case "GET alert/text":
            case "GET wda/alert/buttons":
            case "POST alert/text":
            case "POST alert/accept":
            case "POST alert/dismiss":
                answerAlert(ex, command, request);
                return;
            default:
                error(ex, 404, "unknown command", "Unhandled endpoint: " + command);
        }
    }

    private void answerAlert(HttpExchange ex, String command, Map request) throws IOException {
        Alert alert = state.alert;
        if (alert == null) {
            error(ex, 404, "no such alert", "No alert is shown");
        } else if (command.equals("GET alert/text")) {
            reply(ex, 200, alert.text);
        } else if (command.equals("GET wda/alert/buttons")) {
            reply(ex, 200, alert.buttons);
        } else if (command.equals("POST alert/text")) {
            if (!alert.textField) {
                error(ex, 400, "element not interactable", "The alert has no text field");
                return;
            }
            alert.typed = (String)request.get("value");
            System.out.println("typed into the alert: " + alert.typed);
            reply(ex, 200, null);
        } else {
            Object button = request.get("name");
            if (button == null && !alert.buttons.isEmpty()) {
                button = alert.buttons.get(command.endsWith("accept") ? alert.buttons.size() - 1 : 0);
            }
            if (!alert.buttons.contains(button)) {
                error(ex, 400, "invalid element state", "Failed to find button '" + button + "' of the alert");
                return;
            }
            alert.closedBy = (String)button;
            state.alert = null;
            System.out.println("alert '" + alert.text + "' closed by '" + button + "', text typed: " + alert.typed);
            reply(ex, 200, null);
        }
    }

    private void error(HttpExchange ex, int status, String error, String message) throws IOException {
        Map<String, String> value = new LinkedHashMap<>();
        value.put("error", error);
        value.put("message", message);
        value.put("traceback", "");
        reply(ex, status, value);
    }

    private void reply(HttpExchange ex, int status, Object value) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("value", value);
        reply.put("sessionId", sessionId);
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

package com.draroren.robot.remoteclient.apple.webdriver;

import com.draroren.robot.util.JSONParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the host's queue of WebDriverAgent requests. Each call makes the HTTP request and
 * returns the reply's body; a 404 reply throws FileNotFoundException and any other error reply
 * throws WDAIOException with the reply's error message.
 */
public class RequestQueue {

    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String get(URL url) throws IOException {
        return send("GET", url, null);
    }

    public String post(URL url, String json) throws IOException {
        return send("POST", url, json);
    }

    private String send(String method, URL url, String json) throws IOException {
        if (debug) System.err.println("-> " + method + " " + url + (json == null ? "" : " " + json));
        HttpURLConnection c = (HttpURLConnection)url.openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        String reply = read(status < 400 ? c.getInputStream() : c.getErrorStream());
        if (debug) System.err.println("<- " + status + " " + reply);
        if (status == 404) throw new FileNotFoundException(url.toString());
        if (status >= 400) throw new WDAIOException(errorMessage(reply, status + " " + c.getResponseMessage()));
        return reply;
    }

    /**
     * Returns the "value" of a WebDriverAgent reply, {"value": …, "sessionId": …}.
     */
    public static Object value(String reply) {
        return JSONParserFactory.getInstance().getJSONParser().fromJson(reply, Map.class).get("value");
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            i.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * Returns the message of a WebDriver error reply, {"value": {"error": …, "message": …}}, or the
     * given fallback when the reply has none.
     */
    private static String errorMessage(String reply, String fallback) {
        try {
            Object message = ((Map)value(reply)).get("message");
            if (message != null) return message.toString();
        } catch (RuntimeException e) {
        }
        return fallback;
    }
}

package com.draroren.robot.remoteclient.apple.webdriver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for the host's WebDriverAgent client: a session on the device at the given address,
 * the queue that sends its requests and the keyboard map in use.
 */
public class WebDriverClient {

    private final URL address;
    private final RequestQueue queue = new RequestQueue();
    private final WDAKeyboard keyboard = new WDAKeyboard();
    private String sessionId;

    /**
     * @param address the device's address, such as http://localhost:8100/
     */
    public WebDriverClient(URL address) {
        this.address = address;
    }

    /**
     * Opens a WebDriverAgent session on the device.
     */
    public void connect() throws IOException {
        String reply = queue.post(new URL(address, "session"), "{\"capabilities\":{}}");
        sessionId = (String)((Map)RequestQueue.value(reply)).get("sessionId");
    }

    public boolean isConnected() {
        return sessionId != null;
    }

    /**
     * Resolves the path against the device's address, with the session's id for $SESSION_ID and
     * the query parameters, if any, appended.
     */
    public URL createURL(String path, Map<String, String> query) throws UnsupportedEncodingException, MalformedURLException {
        StringBuilder b = new StringBuilder(path.replace("$SESSION_ID", String.valueOf(sessionId)));
        if (query != null) {
            char separator = '?';
            for (Map.Entry<String, String> e : query.entrySet()) {
                b.append(separator).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                separator = '&';
            }
        }
        return new URL(address, b.toString());
    }

    public RequestQueue getQueue() {
        return queue;
    }

    public void setDebug(boolean debug) {
        queue.setDebug(debug);
    }

    public WDAKeyboard getKeyboard() {
        return keyboard;
    }
}

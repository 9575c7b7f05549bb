package com.draroren.robot.remoteclient.apple.webdriver;

import java.awt.Component;
import java.awt.Point;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host's map of the device keyboard: each key's label with the centre of the key
 * on screen. A keymap file holds one key a line: its label, then the x and the y of its centre,
 * apart by spaces, such as "q 20 520".
 */
public class WDAKeyboardMap {

    private static final Pattern KEY = Pattern.compile("(.+) (\\d+) (\\d+)");

    private final Map<String, Point> keys = new LinkedHashMap<>();

    public static WDAKeyboardMap load(File file) throws IOException {
        WDAKeyboardMap map = new WDAKeyboardMap();
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).isBlank()) continue;
            Matcher m = KEY.matcher(lines.get(i));
            if (!m.matches()) throw new IOException("Malformed key at line " + (i + 1) + " of " + file + ": " + lines.get(i));
            map.keys.put(m.group(1), new Point(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
        }
        if (map.keys.isEmpty()) throw new IOException("No keys in " + file);
        return map;
    }

    /**
     * Maps the keyboard shown on the device, each key at the centre of its frame.
     *
     * @param parent the window of a progress dialog; the stand-in shows none
     */
    public void map(WebDriverClient driver, Component parent) throws IOException {
        String reply;
        try {
            reply = driver.getQueue().get(driver.createURL("session/$SESSION_ID/wda/keyboard/keys", null));
        } catch (FileNotFoundException e) {
            throw new IOException("No keyboard is shown on the device", e);
        }
        keys.clear();
        for (Object key : (List)RequestQueue.value(reply)) {
            Map<String, Double> frame = (Map)((Map)key).get("rect");
            keys.put((String)((Map)key).get("label"), new Point((int)(frame.get("x") + frame.get("width") / 2),
                    (int)(frame.get("y") + frame.get("height") / 2)));
        }
    }

    public Map<String, Point> getKeys() {
        return keys;
    }

    /**
     * Returns the keys in the keymap file's form.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, Point> key : keys.entrySet()) {
            b.append(key.getKey()).append(' ').append(key.getValue().x).append(' ').append(key.getValue().y).append('\n');
        }
        return b.toString();
    }
}

/*
 * Static helpers that reach the WebDriverClient behind a UIAClient, taken from its getDriver
 * result, to install keyboard maps and send raw requests. Each method looks the driver up again on
 * every call. Keyboard maps are either built by mapping the live screen or loaded from a file, and
 * are then set on the driver's keyboard.
 */
package com.draroren.robot.remoteclient.apple.webdriver;

import com.draroren.robot.remoteclient.apple.UIAClient;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

public class WDAFacade {

    public static void remapKeyboard(UIAClient client) throws IOException {
        WebDriverClient driver = getDriver(client);
        WDAKeyboardMap map = new WDAKeyboardMap();
        // The map is filled from the current screen through the driver before it replaces the
        // keyboard's map.
        map.map(driver, null);
        driver.getKeyboard().set(map);
    }
    
    public static void setKeyboard(UIAClient client, File mapFile) throws IOException {
        WebDriverClient driver = getDriver(client);
        WDAKeyboardMap map = WDAKeyboardMap.load(mapFile);
        driver.getKeyboard().set(map);
    }
    
    private static WebDriverClient getDriver(UIAClient client) {
        Object server = client.getDriver();
        if (server instanceof WebDriverClient) {
            return (WebDriverClient)server;
        }
        return null;
    }
    
    public static String post(UIAClient client, String path, String json) throws UnsupportedEncodingException, MalformedURLException, IOException {
        WebDriverClient c = getDriver(client);
        URL url = c.createURL(path, null);
        return c.getQueue().post(url, json);
    }
    
    public static String get(UIAClient client, String path) throws UnsupportedEncodingException, MalformedURLException, IOException {
        WebDriverClient c = getDriver(client);
        // Debug output is switched on only for GET requests, and it is not switched back off here.
        c.setDebug(true);
        URL url = c.createURL(path, null);
        return c.getQueue().get(url);
    }
}

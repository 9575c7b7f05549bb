package com.draroren.robot.remoteclient.apple;

import com.draroren.robot.remoteclient.RemoteDesktopClient;
import com.draroren.robot.remoteclient.apple.webdriver.RequestQueue;
import com.draroren.robot.remoteclient.apple.webdriver.WebDriverClient;
import com.draroren.robot.util.JSONParserFactory;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's "iOS Over Xcode" connection: it drives the device through WebDriverAgent
 * requests of its WebDriverClient.
 */
public class UIAClient implements RemoteDesktopClient {

    private final WebDriverClient driver;

    public UIAClient(URL address) {
        driver = new WebDriverClient(address);
    }

    public void connect() throws IOException {
        driver.connect();
    }

    @Override
    public boolean isConnected() {
        return driver.isConnected();
    }

    public WebDriverClient getDriver() {
        return driver;
    }

    public boolean canStartApp() {
        return isConnected();
    }

    public void startApp(String bundleId) throws IOException {
        post("session/$SESSION_ID/wda/apps/launch", "bundleId", bundleId);
    }

    public boolean canKillApp() {
        return isConnected();
    }

    public void killApp(String bundleId) throws IOException {
        post("session/$SESSION_ID/wda/apps/terminate", "bundleId", bundleId);
    }

    /**
     * Returns the bundle IDs of the running apps, the active one first.
     */
    public List<String> listApps() throws IOException {
        List<String> ids = new ArrayList<>();
        for (Object app : (List)get("session/$SESSION_ID/wda/apps/list")) {
            ids.add((String)((Map)app).get("bundleId"));
        }
        return ids;
    }

    /**
     * Asks for the orientation, such as "LANDSCAPE", and returns true once the device reports it.
     */
    public boolean setOrientation(String orientation) throws IOException {
        post("session/$SESSION_ID/orientation", "orientation", orientation);
        return orientation.equals(get("session/$SESSION_ID/orientation"));
    }

    private void post(String path, String name, String value) throws IOException {
        String json = JSONParserFactory.getInstance().getJSONParser().toJson(Collections.singletonMap(name, value));
        driver.getQueue().post(driver.createURL(path, null), json);
    }

    /**
     * Returns the "value" of the reply to a GET request.
     */
    private Object get(String path) throws IOException {
        return RequestQueue.value(driver.getQueue().get(driver.createURL(path, null)));
    }
}

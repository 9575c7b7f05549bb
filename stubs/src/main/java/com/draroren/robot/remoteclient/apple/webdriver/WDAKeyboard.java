package com.draroren.robot.remoteclient.apple.webdriver;

/**
 * Stand-in for the host's keyboard of a WebDriverAgent connection: it holds the active map.
 */
public class WDAKeyboard {

    private WDAKeyboardMap map;

    public void set(WDAKeyboardMap map) {
        this.map = map;
    }

    public WDAKeyboardMap getMap() {
        return map;
    }
}

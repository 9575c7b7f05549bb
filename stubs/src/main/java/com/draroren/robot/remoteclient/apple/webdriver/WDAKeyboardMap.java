package com.draroren.robot.remoteclient.apple.webdriver;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the host's map of the device keyboard's keys.
 */
public class WDAKeyboardMap {

    public static WDAKeyboardMap load(File file) throws IOException {
        throw new IOException("Keyboard maps are not supported yet");
    }

    public void map(WebDriverClient driver, Component parent) throws IOException {
        throw new IOException("Keyboard maps are not supported yet");
    }
}

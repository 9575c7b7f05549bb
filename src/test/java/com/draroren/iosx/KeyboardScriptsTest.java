/*
 * Checks RemapKeyboard and LoadKeyboard by running them, then reading the keyboard map left on the
 * connection of the last run's context. RemapKeyboard maps the keys the device shows. LoadKeyboard
 * reads a keymap file named by its file parameter. Every failure exits with 2 and leaves no map.
 */
package com.draroren.iosx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import com.draroren.robot.ApplicationSupport;
import com.draroren.robot.remoteclient.apple.UIAClient;
import com.draroren.robot.remoteclient.apple.webdriver.WDAKeyboardMap;

/**
 * Runs RemapKeyboard and LoadKeyboard as the runner does, and checks the keyboard map that they
 * leave on the connection.
 */
public class KeyboardScriptsTest extends DeviceTest {

    @Before
    public void startDevice() throws Exception {
        // One key: 40 wide and 42 high, with its top-left corner at (0, 500).
        startDevice("{'keyboard': [{'label': 'q', 'rect': {'x': 0, 'y': 500, 'width': 40, 'height': 42}}]}");
    }

    /**
     * Valid only after a run, since it reads the client from the last run's context.
     */
    private WDAKeyboardMap keyboardMap() {
        return ((UIAClient)context.getClient()).getDriver().getKeyboard().getMap();
    }

    @Test
    public void remapKeyboardMapsTheKeysShown() throws Exception {
        assertEquals(0, run(RemapKeyboard.class.getName()).get("_EXIT_CODE"));
        // Centre of the frame: x = 0 + 40/2 = 20, y = 500 + 42/2 = 521.
        assertEquals(Collections.singletonMap("q", new Point(20, 521)), keyboardMap().getKeys());
    }

    @Test
    public void remapKeyboardWithNoKeyboardShownGivesTwo() throws Exception {
        device.state.keyboard = null;
        assertEquals(2, run(RemapKeyboard.class.getName()).get("_EXIT_CODE"));
        assertNull(keyboardMap());
    }

    @Test
    public void loadKeyboardReadsANameFromTheConfigurationFolder() throws Exception {
        ApplicationSupport.APPLICATION_CONFIG_DIR.mkdirs();
        // Each line is a label and then the x and y of the key's centre. A bare name such as
        // test.keymap is found in the configuration folder, which is created here and keeps the
        // file after the test.
        Files.writeString(new File(ApplicationSupport.APPLICATION_CONFIG_DIR, "test.keymap").toPath(), "= 10 20\nspace 195 703\n");
        assertEquals(0, run(LoadKeyboard.class.getName(), "file=test.keymap").get("_EXIT_CODE"));
        assertEquals(new Point(10, 20), keyboardMap().getKeys().get("="));
        assertEquals(new Point(195, 703), keyboardMap().getKeys().get("space"));
    }

    @Test
    public void loadKeyboardFailsOnAMissingOrMalformedFileOrNoFile() throws Exception {
        assertEquals(2, run(LoadKeyboard.class.getName(), "file=missing.keymap").get("_EXIT_CODE"));
        File malformed = File.createTempFile("malformed", ".keymap");
        malformed.deleteOnExit();
        // The line lacks a y, so it does not match the keymap line form and loading fails.
        Files.writeString(malformed.toPath(), "q 20\n");
        assertEquals(2, run(LoadKeyboard.class.getName(), "file=" + malformed.getAbsolutePath()).get("_EXIT_CODE"));
        // With no file parameter at all, the script also gives 2.
        assertEquals(2, run(LoadKeyboard.class.getName()).get("_EXIT_CODE"));
        // Only the map from the last run, the one with no file, is checked.
        assertNull(keyboardMap());
    }
}

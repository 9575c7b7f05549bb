/*
 * Builds Start's parameter form in a PreferencePanel, finds its text field with a button, and
 * checks that a click fills the field with the first running app, the active one. The connected
 * client is put on the MainFrame singleton first, and it stays there after this test.
 */
package com.draroren.iosx;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;

import com.draroren.robot.gui.MainFrame;
import com.draroren.robot.gui.components.StringComponent;
import com.draroren.robot.gui.preferences.PreferencePanel;
import com.draroren.robot.remoteclient.apple.UIAClient;

/**
 * The "Use current active app" button of the Start form, headless: a click fills the bundle ID
 * field with the device's active app.
 */
public class BundleIdRetrieverTest extends DeviceTest {

    @Before
    public void startDevice() throws Exception {
        // Demo comes first, so it is the active app the button should report.
        startDevice("{'running': ['com.example.demo', 'com.apple.Preferences']}");
    }

    /**
     * Depth-first search that returns the first StringComponent in component order, or null if
     * there is none.
     */
    private static StringComponent find(Container container) {
        for (Component c : container.getComponents()) {
            StringComponent found = c instanceof StringComponent ? (StringComponent)c
                    : c instanceof Container ? find((Container)c) : null;
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theButtonFillsTheFieldWithTheActiveApp() throws Exception {
        UIAClient client = new UIAClient(new URL("http://localhost:" + device.getPort() + "/"));
        client.connect();
        MainFrame.getInstance().setClient(client);
        // PreferencePanel hands each created component to its preference's component manager; the
        // test relies on that for the button's label and action, since a StringComponent's button
        // starts with neither.
        StringComponent field = find(new PreferencePanel(new Start().getVisualParameters()));
        assertEquals("Use current active app", field.getButton().getText());
        field.getButton().doClick();
        assertEquals("com.example.demo", field.getText());
    }
}

package com.draroren.iosx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import stubs.Device;

/**
 * Runs GetAlert and DismissAlert as the runner does, against an alert on the device stand-in.
 */
public class AlertScriptsTest extends DeviceTest {

    /**
     * Kept from setup because a dismissed alert is cleared from device.state, and the tests still
     * read what was typed into it and which button closed it.
     */
    private Device.Alert alert;

    @Before
    public void startDevice() throws Exception {
        startDevice("{'alert': {'text': 'Allow access?', 'buttons': ['Cancel', 'OK'], 'textField': true}}");
        alert = device.state.alert;
    }

    @Test
    public void getAlertStoresTextAndButtons() throws Exception {
        Map<String, Object> vars = run(GetAlert.class.getName());
        assertEquals(0, vars.get("_EXIT_CODE"));
        assertEquals("Allow access?", vars.get("_IOS_ALERT_TEXT"));
        assertEquals(2, vars.get("_IOS_ALERT_BUTTON_COUNT"));
        assertEquals("Cancel", vars.get("_IOS_ALERT_BUTTON1"));
        assertEquals("OK", vars.get("_IOS_ALERT_BUTTON2"));
    }

    @Test
    public void dismissAlertTypesTheTextAsGivenAndTapsTheButton() throws Exception {
        // Quotes, a backslash and non-ASCII letters check that the text reaches the alert exactly
        // as given, with no escaping added or lost.
        String text = "Say \"hi\" \\ Grüße 日本";
        assertEquals(0, run(DismissAlert.class.getName(), "text=" + text, "button=Cancel", "accept=true").get("_EXIT_CODE"));
        assertEquals(text, alert.typed);
        assertEquals("Cancel", alert.closedBy);
        assertNull(device.state.alert);
    }

    @Test
    public void dismissAlertAcceptsOnlyWhenAcceptIsTrue() throws Exception {
        assertEquals(0, run(DismissAlert.class.getName(), "accept=false").get("_EXIT_CODE"));
        assertEquals("Cancel", alert.closedBy);
        // Puts the same alert back, since the first dismissal cleared it, so the second run closes
        // it again and closedBy shows the second button.
        device.state.alert = alert;
        assertEquals(0, run(DismissAlert.class.getName(), "accept=true").get("_EXIT_CODE"));
        assertEquals("OK", alert.closedBy);
    }

    @Test
    public void aButtonThatTheAlertLacksGivesTwo() throws Exception {
        // Later is not among the alert's buttons, so the script exits with 2 and the alert stays
        // on the device.
        assertEquals(2, run(DismissAlert.class.getName(), "button=Later").get("_EXIT_CODE"));
        assertSame(alert, device.state.alert);
    }

    @Test
    public void withNoAlertBothScriptsGiveOneAndNoEarlierVariableIsLeft() throws Exception {
        device.state.alert = null;
        // Seeds stale alert variables as from an earlier run; with no alert GetAlert is expected
        // to remove them rather than leave old values behind.
        Map<String, Object> vars = run(GetAlert.class.getName(), "_IOS_ALERT_TEXT=old", "_IOS_ALERT_BUTTON_COUNT=1", "_IOS_ALERT_BUTTON1=OK");
        assertEquals(1, vars.get("_EXIT_CODE"));
        assertNull(vars.get("_IOS_ALERT_TEXT"));
        assertNull(vars.get("_IOS_ALERT_BUTTON_COUNT"));
        assertNull(vars.get("_IOS_ALERT_BUTTON1"));
        assertEquals(1, run(DismissAlert.class.getName(), "text=abc").get("_EXIT_CODE"));
    }
}

package com.draroren.iosx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.net.URL;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.draroren.robot.remoteclient.apple.UIAClient;
import com.draroren.robot.scripting.ScriptingContext;

/**
 * Runs Start, Kill, ActiveApp and Orientation as the runner does, against the device stand-in.
 */
public class AppScriptsTest extends DeviceTest {

    @Before
    public void startDevice() throws Exception {
        // Only Preferences runs, so it starts as the active app; demo is installed but not
        // running.
        startDevice("{'installed': ['com.example.demo', 'com.apple.Preferences'],"
                + " 'running': ['com.apple.Preferences'], 'orientation': 'PORTRAIT'}");
    }

    @Test
    public void startLaunchesTheAppAndMakesItActive() throws Exception {
        assertEquals(0, run(Start.class.getName(), "bundleid=com.example.demo").get("_EXIT_CODE"));
        // A started app goes to the front of the running list, the slot ActiveApp reads.
        assertEquals("com.example.demo", device.state.running.get(0));
    }

    @Test
    public void killTerminatesTheApp() throws Exception {
        assertEquals(0, run(Kill.class.getName(), "bundleid=com.apple.Preferences").get("_EXIT_CODE"));
        assertFalse(device.state.running.contains("com.apple.Preferences"));
    }

    @Test
    public void activeAppStoresTheFirstListedApp() throws Exception {
        Map<String, Object> vars = run(ActiveApp.class.getName());
        assertEquals("com.apple.Preferences", vars.get("_IOS_ACTIVE_APP"));
        assertEquals(0, vars.get("_EXIT_CODE"));
    }

    @Test
    public void orientationIsSetInAnyCase() throws Exception {
        // The mixed-case value reaches the device as LANDSCAPE, so the case of the parameter does
        // not matter.
        assertEquals(0, run(Orientation.class.getName(), "orientation=LandScape").get("_EXIT_CODE"));
        assertEquals("LANDSCAPE", device.state.orientation);
    }

    @Test
    public void scriptsFailWithoutAConnection() throws Exception {
        device.stop();
        assertEquals(2, run(Start.class.getName(), "bundleid=com.example.demo").get("_EXIT_CODE"));
        assertEquals(2, run(Kill.class.getName(), "bundleid=com.example.demo").get("_EXIT_CODE"));
        assertEquals(2, run(Orientation.class.getName(), "orientation=portrait").get("_EXIT_CODE"));
        // A stale _IOS_ACTIVE_APP is seeded to show that the failed run removes it rather than
        // keeping it.
        Map<String, Object> vars = run(ActiveApp.class.getName(), "_IOS_ACTIVE_APP=com.example.old");
        assertEquals(1, vars.get("_EXIT_CODE"));
        assertNull(vars.get("_IOS_ACTIVE_APP"));
    }

    @Test
    public void activeAppGivesTwoWhenTheDeviceStopsAnsweringTheConnection() throws Exception {
        // Connects before stopping the device, so the client still counts as connected (it holds a
        // session id) but its next request fails. This differs from the test above, where
        // ActiveApp gives 1.
        UIAClient client = new UIAClient(new URL("http://localhost:" + device.getPort() + "/"));
        client.connect();
        device.stop();
        ActiveApp script = new ActiveApp();
        // The script is run directly with this connected client instead of through the runner; the
        // context field is set so the test can read its variables.
        script.setContext(context = new ScriptingContext(client));
        script.test();
        assertEquals(2, context.getVariables().get("_EXIT_CODE"));
    }

    @Test
    public void startOfAnAppThatIsNotInstalledFails() throws Exception {
        assertEquals(2, run(Start.class.getName(), "bundleid=com.example.missing").get("_EXIT_CODE"));
        // The failed start leaves the running list, and so the active app, as it was.
        assertEquals("com.apple.Preferences", device.state.running.get(0));
    }

    @Test
    public void orientationRejectsAnEmptyOrOtherValue() throws Exception {
        // Both an empty value and an unknown one are rejected with 2, and the orientation stays
        // PORTRAIT.
        assertEquals(2, run(Orientation.class.getName(), "orientation=").get("_EXIT_CODE"));
        assertEquals(2, run(Orientation.class.getName(), "orientation=upside-down").get("_EXIT_CODE"));
        assertEquals("PORTRAIT", device.state.orientation);
    }
}

package com.draroren.iosx;

import java.io.StringReader;
import java.util.Map;

import org.junit.After;

import com.draroren.robot.scripting.ScriptingContext;

import stubs.Device;
import stubs.Runner;

/**
 * Base of the tests that run scripts as the runner does, against a device stand-in on a free port.
 */
abstract class DeviceTest {

    protected Device device;
    /** The context of the last script run. */
    protected ScriptingContext context;

    protected void startDevice(String state) throws Exception {
        device = new Device(0, Device.read(new StringReader(state)));
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    protected Map<String, Object> run(String... args) throws Exception {
        context = Runner.run("http://localhost:" + device.getPort() + "/", args);
        return context.getVariables();
    }
}

package com.draroren.iosx;

import java.io.StringReader;
import java.util.Map;

import org.junit.After;

import stubs.Device;
import stubs.Runner;

/**
 * Base of the tests that run scripts as the runner does, against a device stand-in on a free port.
 */
abstract class DeviceTest {

    protected Device device;

    protected void startDevice(String state) throws Exception {
        device = new Device(0, Device.read(new StringReader(state)));
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    protected Map<String, Object> run(String... args) throws Exception {
        return Runner.run("http://localhost:" + device.getPort() + "/", args).getVariables();
    }
}

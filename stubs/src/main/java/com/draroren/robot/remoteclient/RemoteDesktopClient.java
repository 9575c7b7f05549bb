package com.draroren.robot.remoteclient;

/**
 * Stand-in for the host's interface of a connection to a device.
 */
public interface RemoteDesktopClient {

    boolean isConnected();
}

package com.draroren.robot.gui;

import com.draroren.robot.remoteclient.RemoteDesktopClient;

/**
 * Stand-in for the host's main window: it only holds the client that the runner connected.
 */
public class MainFrame {

    private static final MainFrame INSTANCE = new MainFrame();
    private RemoteDesktopClient client;

    public static MainFrame getInstance() {
        return INSTANCE;
    }

    public RemoteDesktopClient getClient() {
        return client;
    }

    public void setClient(RemoteDesktopClient client) {
        this.client = client;
    }
}

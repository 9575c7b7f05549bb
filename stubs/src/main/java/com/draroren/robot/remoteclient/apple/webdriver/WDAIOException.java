package com.draroren.robot.remoteclient.apple.webdriver;

import java.io.IOException;

/**
 * Stand-in for the host's error of a WebDriverAgent reply: it carries the reply's error message.
 */
public class WDAIOException extends IOException {

    public WDAIOException(String message) {
        super(message);
    }
}

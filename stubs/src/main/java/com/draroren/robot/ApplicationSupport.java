package com.draroren.robot;

import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Stand-in for the host application's support class: its name, its configuration folder and its
 * message bundle, with only the keys that the plug-in reads.
 */
public class ApplicationSupport {

    public static final String APPLICATION_NAME = "Host";

    /**
     * The user configuration folder: the system property host.config.dir, by default .iosx-host
     * in the user's home.
     */
    public static final File APPLICATION_CONFIG_DIR = new File(System.getProperty("host.config.dir",
            new File(System.getProperty("user.home"), ".iosx-host").getPath()));

    private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("com.draroren.robot.messages");

    public static String getString(String key) {
        return MESSAGES.getString(key);
    }

    public static String getString(String key, Object[] args) {
        return MessageFormat.format(getString(key), args);
    }
}

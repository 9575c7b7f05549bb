package com.draroren.robot.scripting;

/**
 * Stand-in for the host's execution log: it prints each entry to stderr.
 */
public class ExecutionLog {

    public void logSevere(String message, boolean showDialog) {
        System.err.println("SEVERE: " + message);
    }

    public void logWarning(String message) {
        System.err.println("WARNING: " + message);
    }
}

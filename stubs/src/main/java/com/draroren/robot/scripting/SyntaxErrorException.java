package com.draroren.robot.scripting;

/**
 * Stand-in for the host's error of a script called with missing or wrong parameters.
 */
public class SyntaxErrorException extends Exception {

    public SyntaxErrorException(String message) {
        super(message);
    }
}

package com.draroren.robot.scripting;

/**
 * Stand-in for the host's signal that the user asked the running script to stop.
 */
public class StopRequestException extends RuntimeException {
}

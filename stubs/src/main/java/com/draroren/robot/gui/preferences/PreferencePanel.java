package com.draroren.robot.gui.preferences;

/**
 * Stand-in for the host's panel that shows a script's parameters.
 */
public class PreferencePanel {
}

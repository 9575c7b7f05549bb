package com.draroren.robot.preferences;

/**
 * Stand-in for the host's hook into the life of a preference's GUI component.
 */
public interface PreferenceComponentManager {

    void componentCreated(Preference p, Object component, Object container);

    void goingToLoad(Preference p, Object component, Object container, Object configuration);

    void savePerformed(Preference p, Object component, Object container, Object configuration);
}

package com.draroren.robot.util;

import java.util.LinkedHashMap;

/**
 * Stand-in for the host's map of script variables: a plain map in the order of insertion.
 */
public class ListenerMap<K, V> extends LinkedHashMap<K, V> {
}

package com.draroren.robot.util;

import com.google.gson.Gson;

/**
 * Stand-in for the host's JSON parser factory: it hands on to Gson.
 */
public class JSONParserFactory {

    private static final JSONParserFactory INSTANCE = new JSONParserFactory();
    private final Gson parser = new Gson();

    public static JSONParserFactory getInstance() {
        return INSTANCE;
    }

    public Gson getJSONParser() {
        return parser;
    }
}

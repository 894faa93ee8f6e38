/*
 * Turns its arguments into one JSON array string using Gson.
 */
package com.ea.nimble;

import com.google.gson.Gson;

public class NimbleGameSdkUtility {
    public static String objectToJson(Object... objects) {
        Gson gson = new Gson();
        return gson.toJson(objects);
    }
}

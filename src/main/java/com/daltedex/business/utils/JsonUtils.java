/*
 * Wraps one shared Gson for reading JSON into classes or generic types and writing objects out.
 */
package com.daltedex.business.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * The SDK's JSON conversions, on one Gson.
 */
public class JsonUtils {

    public static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) throws IOException {
        if (object == null) {
            // Null is refused as an IOException, so callers handle it like any failed write.
            throw new IOException("nothing to convert");
        }
        return gson.toJson(object);
    }
}

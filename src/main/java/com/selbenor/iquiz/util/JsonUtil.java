/*
 * Thin wrappers over one shared Gson instance; json2Any takes a reflective Type so generic targets
 * such as lists can be parsed, while json2Obj takes a plain class.
 */
package com.selbenor.iquiz.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    private static Gson gson = new Gson();

    public static <T> T json2Any(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T json2Obj(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}

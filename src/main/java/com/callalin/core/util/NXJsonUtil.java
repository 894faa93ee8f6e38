package com.callalin.core.util;

import com.callalin.core_ktx.core.utils.NXPJsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * The legacy name of the platform SDK's JSON: Gson through {@link NXPJsonUtil}, plus helpers on
 * parsed objects.
 */
public final class NXJsonUtil {
    private NXJsonUtil() {
    }

    public static String toJsonString(Object object) {
        return NXPJsonUtil.INSTANCE.toJsonString(object);
    }

    /**
     * For a log: JSON text (given as a String) or an object, indented; other text as it is.
     */
    public static String toPrettyPrintingJsonString(Object object) {
        if (object instanceof String) {
            String text = (String) object;
            return NXPJsonUtil.INSTANCE.isJsonString(text) ? NXPJsonUtil.INSTANCE.toPrettyPrintingJsonString(JsonParser.parseString(text)) : text;
        }
        return NXPJsonUtil.INSTANCE.toPrettyPrintingJsonString(object);
    }

    /**
     * Null for null or empty text; throws for text that is not JSON of that class.
     */
    public static <T> T fromObject(String json, Class<T> classOfT) {
        return NXPJsonUtil.INSTANCE.fromObject(json, classOfT);
    }

    public static Object fromObject(String json, Type type) {
        return NXPJsonUtil.INSTANCE.fromObject(json, type);
    }

    public static JsonObject fromJsonString(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * The member's text; null when it is absent or JSON null.
     */
    public static String getStringFromJsonObject(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public static Object getObjectFromJsonObject(JsonObject jsonObject, String key, Type type) {
        JsonElement element = jsonObject.get(key);
        return element == null ? null : fromObject(element.toString(), type);
    }

    /**
     * Renames a member of the object; nothing happens when it is absent.
     */
    public static void changeFieldName(JsonObject jsonObject, String from, String to) {
        JsonElement element = jsonObject.remove(from);
        if (element != null) {
            jsonObject.add(to, element);
        }
    }
}

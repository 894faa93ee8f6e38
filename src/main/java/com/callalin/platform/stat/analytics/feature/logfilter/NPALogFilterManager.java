/*
 * Rewrites a map of common fields key by key with the filter registered for that key. Keys without
 * a filter pass through unchanged. Hashing keys become lowercase hex SHA-256 of their text,
 * masking keys become stars, and excluded keys are dropped because no branch puts them. Filters
 * live in a concurrent map filled by addFilterKey, so registering and filtering may run on
 * different threads.
 */
package com.callalin.platform.stat.analytics.feature.logfilter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The common fields' filters (NPALogFieldFilterType), one per key, preset from the application's
 * config.
 */
public enum NPALogFilterManager {
    INSTANCE;

    private final Map<String, NPALogFieldFilterType> filters = new ConcurrentHashMap<>();

    /**
     * False for an empty key or a key that already has a filter.
     */
    public boolean addFilterKey(String key, NPALogFieldFilterType filterType) {
        // putIfAbsent returns null only when the key was new, so the first filter registered for a
        // key stays; a null key stops before the map is touched.
        return key != null && !key.isEmpty() && filters.putIfAbsent(key, filterType) == null;
    }

    public Map<String, Object> filter(Map<String, Object> fields) {
        Map<String, Object> filtered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            NPALogFieldFilterType type = filters.get(field.getKey());
            // A null value becomes the text "null", which hashing or masking then works on.
            String text = String.valueOf(field.getValue());
            if (type == null) {
                filtered.put(field.getKey(), field.getValue());
            } else if (type == NPALogFieldFilterType.NPALogFieldFilterTypeHashing) {
                filtered.put(field.getKey(), sha256(text));
            } else if (type == NPALogFieldFilterType.NPALogFieldFilterTypeMasking) {
                // Each character but a line break becomes a star, keeping the length: "abc" gives
                // "***".
                filtered.put(field.getKey(), text.replaceAll(".", "*"));
            }
        }
        return filtered;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // For a byte, %02x adds 256 to a negative value, so -1 gives "ff"; 32 digest bytes
                // always make 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

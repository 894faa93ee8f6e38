/*
 * Lets callers iterate a possibly null list; for null they get the immutable
 * Collections.emptyList, which rejects additions.
 */
package com.callalin.core.util;

import java.util.Collections;
import java.util.List;

/**
 * Null-safe collection helpers.
 */
public final class NXCollectionsUtil {
    private NXCollectionsUtil() {
    }

    public static <T> List<T> getOrEmptyList(List<T> list) {
        return list != null ? list : Collections.emptyList();
    }
}

/*
 * Static log entry points that pass each message unchanged to the Kotlin ToyLog method of the same
 * name; nothing is buffered or filtered here.
 */
package com.callalin.core.toylog;

import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core_ktx.core.log.model.DefaultCategory;

/**
 * The legacy name of the platform SDK's log: each call goes to {@link com.callalin.core_ktx.core.log.ToyLog}.
 */
public final class ToyLog {
    /**
     * Private so the class is used only through its static methods.
     */
    private ToyLog() {
    }

    public static void d(String message) {
        com.callalin.core_ktx.core.log.ToyLog.d(message);
    }

    public static void dd(String message) {
        com.callalin.core_ktx.core.log.ToyLog.dd(message);
    }

    public static void i(String message) {
        com.callalin.core_ktx.core.log.ToyLog.i(message);
    }

    public static void e(String message) {
        com.callalin.core_ktx.core.log.ToyLog.e(message);
    }

    /**
     * The Kotlin call also takes a category, and this entry point always passes COMMON.
     */
    public static void it(NXToyIntegrationTestCode code, String message) {
        com.callalin.core_ktx.core.log.ToyLog.it(DefaultCategory.COMMON, code, message);
    }
}

package com.callalin.platform.stat.analytics.exception;

/**
 * A failure of the analytics' stored data, in place of the exception that caused it.
 */
public class NPADatabaseException extends Exception {
    public NPADatabaseException(String message) {
        super(message);
    }
}

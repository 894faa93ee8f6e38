package com.callalin.core.requestpostman.result;

/**
 * Base of the answer parts of results (their ResultSet): a part prints as its JSON.
 */
public class NXClassInfo {
    @Override
    public String toString() {
        return com.callalin.core.util.NXJsonUtil.toJsonString(this);
    }
}

/*
 * Holds the shared state every log is built from, as one enum instance. Four maps are written
 * through synchronized setters and read only through getCommonFields and getExtraBody. Those
 * getters return fresh copies, so the sender can iterate them outside the lock. The dev log level
 * and the time-sync flag are volatile fields outside that lock, and clear leaves them as they are.
 */
package com.callalin.platform.stat.analytics.core;

import com.callalin.platform.stat.analytics.NPAUserInfo;
import com.callalin.platform.stat.analytics.NPAnalytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What every log carries: the common fields (the game's client info, the member, the game's extra
 * common fields) and the extra fields of every body; and the dev log level.
 */
public enum NPALogInfo {
    INSTANCE;

    private final Map<String, Object> gameClientInfo = new LinkedHashMap<>();
    private final Map<String, Object> userInfo = new LinkedHashMap<>();
    private final Map<String, Object> extraCommonFields = new LinkedHashMap<>();
    private final Map<String, Object> extraBody = new LinkedHashMap<>();
    private volatile int devLogLevel = NPAnalytics.DevLogLevel.OFF;
    private volatile boolean timeSync = false;

    public static NPALogInfo getInstance() {
        return INSTANCE;
    }

    public synchronized void putGameClientInfo(String key, Object value) {
        gameClientInfo.put(key, value);
    }

    /**
     * Null removes the member's fields.
     */
    public synchronized void setUserInfo(NPAUserInfo info) {
        // The earlier member's fields are cleared first, so a field missing from the new info does
        // not linger.
        userInfo.clear();
        if (info == null) {
            return;
        }
        userInfo.put("npsn", info.npsn);
        userInfo.put("guid", info.guid);
        userInfo.put("umk", info.umk);
        userInfo.put("nexonsn", info.nexonSn);
        userInfo.put("nexonsntype", info.nexonSnType);
        userInfo.put("tpatype", info.tpaType);
        userInfo.put("accountno", info.accountNo);
        userInfo.put("sessionid", info.sessionId);
        // Null members are removed after insertion, so the common fields hold only keys that have
        // values.
        userInfo.values().removeIf(value -> value == null);
    }

    /**
     * A null value removes the field.
     */
    public synchronized void putExtraCommonField(String key, Object value) {
        if (value == null) {
            extraCommonFields.remove(key);
        } else {
            extraCommonFields.put(key, value);
        }
    }

    public synchronized void putExtraBody(String key, Object value) {
        // Unlike putExtraCommonField, a null value is stored here as a key mapped to null.
        extraBody.put(key, value);
    }

    public synchronized Map<String, Object> getCommonFields() {
        // Merge order sets precedence: the member's fields overwrite client fields with the same
        // key, and extra common fields overwrite both. For example, an extra "mid" replaces the
        // client's mid.
        Map<String, Object> fields = new LinkedHashMap<>(gameClientInfo);
        fields.putAll(userInfo);
        fields.putAll(extraCommonFields);
        return fields;
    }

    public synchronized Map<String, Object> getExtraBody() {
        return new LinkedHashMap<>(extraBody);
    }

    /**
     * A new start begins without the last start's fields.
     */
    public synchronized void clear() {
        gameClientInfo.clear();
        userInfo.clear();
        extraCommonFields.clear();
        extraBody.clear();
    }

    public int getDevLogLevel() {
        return devLogLevel;
    }

    public void setDevLogLevel(int devLogLevel) {
        this.devLogLevel = devLogLevel;
    }

    public boolean isTimeSync() {
        return timeSync;
    }

    public void setTimeSync(boolean timeSync) {
        this.timeSync = timeSync;
    }
}

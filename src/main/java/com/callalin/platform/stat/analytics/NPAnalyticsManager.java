/*
 * Prepares the analytics and builds its log and request objects. initialize checks the client
 * info, stores the application context, reads two switches from the manifest meta-data and refills
 * NPALogInfo with the client's fields. The getters then wrap values into typed logs, most of them
 * through fields, which drops null values. getInitializeLog reads the client info that initialize
 * stored, so it needs a successful initialize first.
 */
package com.callalin.platform.stat.analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.callalin.platform.stat.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.log.NPADevLog;
import com.callalin.platform.stat.analytics.log.NPAFunnelLog;
import com.callalin.platform.stat.analytics.log.NPAInfoUserLog;
import com.callalin.platform.stat.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.log.NPAOnlyOnceLog;
import com.callalin.platform.stat.analytics.log.NPARequestLog;
import com.callalin.platform.stat.analytics.log.NPAStabilityLog;
import com.callalin.platform.stat.analytics.log.NPASystemSnapshotLog;
import com.callalin.platform.stat.analytics.log.NPAUserInfoRequestLog;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Sets the analytics up for the game (its client info, the application's switches in the
 * manifest's meta-data) and builds the logs and requests that NPAnalytics hands to the sender.
 */
public class NPAnalyticsManager {
    private static final NPAnalyticsManager instance = new NPAnalyticsManager();
    private final Gson gson = new Gson();
    /**
     * Set only at the end of a successful initialize; a failed initialize leaves the previous
     * value in place.
     */
    private NPAGameClientInfo gameClientInfo;

    public static NPAnalyticsManager getInstance() {
        return instance;
    }

    /**
     * False, and nothing set up, without client info or its service id.
     */
    public boolean initialize(Application application, NPAGameClientInfo info) {
        if (info == null || NPAEmptyUtil.isNullOrEmpty(info.serviceId)) {
            NPALogger.e("NexonAnalytics needs a service id.");
            return false;
        }
        Context context = application.getApplicationContext();
        NPAContextManager.getInstance().setContext(context);
        Bundle meta = null;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            NPALogger.e("No application info: " + e);
        }
        // Without meta-data, or when the package lookup failed, an empty Bundle is used, so both
        // switches below fall back to false.
        meta = meta == null ? new Bundle() : meta;
        NPAExceptionManager.getInstance().setUncaughtExceptionOn(meta.getBoolean(NPAExceptionManager.META_KEY_UNCAUGHT_EXCEPTION_ON, false));
        NPASystemInfo.INSTANCE.setSystemSnapshotOn(meta.getBoolean(NPASystemInfo.META_KEY_SYSTEM_SNAPSHOT_ON, false));
        NPASystemInfo.INSTANCE.setAppLocale(info.appLocale);
        NPALogInfo logInfo = NPALogInfo.INSTANCE;
        // Clearing first drops the member, the extra common fields and the extra body of an
        // earlier initialize, so only this client's four fields remain.
        logInfo.clear();
        // regionDomain and customConfig are not among the common fields; regionDomain reaches the
        // sender through the initialize log.
        logInfo.putGameClientInfo("serviceid", info.serviceId);
        logInfo.putGameClientInfo("mid", info.mid);
        logInfo.putGameClientInfo("applocale", info.appLocale);
        logInfo.putGameClientInfo("toyversion", info.toyVersion);
        gameClientInfo = info;
        return true;
    }

    public NPAInitializeLog getInitializeLog() {
        // Needs a successful initialize first: the server address comes from the stored client
        // info's regionDomain.
        return new NPAInitializeLog(gameClientInfo.regionDomain, NPASystemInfo.INSTANCE.getSystemInfo());
    }

    public NPAStabilityLog getStageLog(int code, String stageInfo) {
        // Example: getStageLog(3, null) gives a Stage log whose body holds only stagecode=3,
        // because fields drops the null stageinfo.
        return new NPAStabilityLog("Stage", fields("stagecode", code, "stageinfo", stageInfo));
    }

    public NPAStabilityLog getErrorLog(int errorCode, String errorMessage) {
        return new NPAStabilityLog("Error", fields("errorcode", errorCode, "errormessage", errorMessage));
    }

    public NPALog getCustomLog(String body, String type) {
        return new NPALog(type, body);
    }

    public NPAOnlyOnceLog getOnlyOnceLog(String type, String body) {
        return new NPAOnlyOnceLog(type, body);
    }

    public NPAFunnelLog getFunnelLog(String funnelType, String funnelInfo) {
        return new NPAFunnelLog("Funnel", fields("funneltype", funnelType, "funnelinfo", funnelInfo));
    }

    /**
     * The system info with the game's extra info (JSON text as it reads, anything else as Gson
     * writes it); null when the extra info cannot be written.
     */
    public NPASystemSnapshotLog getSystemSnapshotLog(Object extraInfo) {
        Map<String, Object> body = NPASystemInfo.INSTANCE.getSystemInfo();
        try {
            if (extraInfo != null) {
                // A String is parsed as JSON text, so malformed text throws JsonSyntaxException;
                // any other object goes through Gson. Either failure lands in the catch and yields
                // null.
                body.put("extrainfo", extraInfo instanceof String ? JsonParser.parseString((String) extraInfo) : gson.toJsonTree(extraInfo));
            }
        } catch (RuntimeException e) {
            NPALogger.e("System snapshot: " + e);
            return null;
        }
        return new NPASystemSnapshotLog("SystemSnapshot", body);
    }

    public NPADevLog getDevLog(int level, String log) {
        // The level goes both into the body and to NPADevLog, where the sender compares it with
        // NPALogInfo's dev log level.
        return new NPADevLog(level, fields("level", level, "message", log));
    }

    /**
     * Null when the value cannot be written as JSON.
     */
    public NPAInfoUserLog getInfoUserLog(String key, Object value) {
        try {
            return new NPAInfoUserLog(key, gson.toJsonTree(value));
        } catch (RuntimeException e) {
            NPALogger.e("Info user: " + e);
            return null;
        }
    }

    public NPAUserInfoRequestLog getUserInfoRequestLog(NPAUserInfo userInfo) {
        return new NPAUserInfoRequestLog(userInfo);
    }

    public NPAUserInfoRequestLog getUserExtraInfoLog(String key, String value) {
        // Builds the same request type as getUserInfoRequestLog, but with a key and value instead
        // of a member.
        return new NPAUserInfoRequestLog(key, value);
    }

    public NPARequestLog getExtraBodyInfo(String key, String value) {
        return new NPARequestLog(key, value);
    }

    public NPARequestLog getExtraCommonInfo(String key, String value) {
        return new NPARequestLog(key, value);
    }

    public NPARequestLog getExtraCommonInfo(String key) {
        // The value is null; NPALogInfo.putExtraCommonField treats a null value as removing the
        // key.
        return new NPARequestLog(key, null);
    }

    /**
     * The send period in milliseconds; null for a period that is not positive.
     */
    public NPARequestLog getLogSendInfo(long delay, TimeUnit timeUnit) {
        // Example: 30 with TimeUnit.SECONDS gives a period of 30000; 0 or a negative delay gives
        // null.
        return delay > 0 ? new NPARequestLog("period", timeUnit.toMillis(delay)) : null;
    }

    public String getFieldValue(String key) {
        // Reads the merged common fields, so a member or extra common field with the same key wins
        // over the client info. A Long npsn of 123 comes back as "123", and an absent key as null.
        Object value = NPALogInfo.INSTANCE.getCommonFields().get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Pairs of key and value; a null value is left out.
     */
    private static Map<String, Object> fields(Object... keysAndValues) {
        Map<String, Object> fields = new LinkedHashMap<>();
        // Walks the arguments two at a time, so callers must pass an even count of alternating
        // String keys and values; the LinkedHashMap keeps that order in the body.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                fields.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return fields;
    }
}

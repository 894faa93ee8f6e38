/*
 * Runs the send loop. initialize or customInitialize resets the queue and queues the initialize
 * log, schedule keeps one delayed sender on the message handler, and sendLogs reschedules itself
 * before each attempt. The request methods write into NPALogInfo or the info-user map and report
 * success through NPACallbackManager. The queue, infoUser, period and crashLineCount are plain
 * fields with no locking, so calls are expected on the handler's thread.
 */
package com.callalin.platform.stat.analytics.core;

import android.os.Handler;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFilterManager;
import com.callalin.platform.stat.analytics.feature.offline.NPAOfflineInfo;
import com.callalin.platform.stat.analytics.feature.sendresult.NPALogProcessingResult;
import com.callalin.platform.stat.analytics.log.NPADevLog;
import com.callalin.platform.stat.analytics.log.NPAInfoUserLog;
import com.callalin.platform.stat.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.log.NPARequestLog;
import com.callalin.platform.stat.analytics.log.NPAUserInfoRequestLog;
import com.callalin.platform.stat.analytics.network.NPAResponse;
import com.callalin.platform.stat.analytics.util.NPAConvertUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The log sender, on NPAMsgHandlerThread. A log taken is stamped with the common fields and the
 * time, and queued; every period (10 s, or the custom config's interval) the queue, with the
 * info-user log when it holds values, is posted to the analytics server (the client info's
 * regionDomain + LOG_PATH) as {"logs": [...]}. What the server does not take stays queued; an
 * answer other than 200 is written to the exception file as a request failure (no answer at all,
 * as without a network, is not). The crash lines of that file go with the initialize log and are
 * deleted once the server took it. Offline mode keeps every log on the device.
 */
public class NPALogManager {
    public static final String LOG_PATH = "/analytics/logs";
    private static final long DEFAULT_PERIOD = 10000L;
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static NPALogManager instance;

    private final List<JsonObject> queue = new ArrayList<>();
    private final Map<String, Object> infoUser = new LinkedHashMap<>();
    private final Runnable sender = this::sendLogs;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private String serverUrl;
    private long period = DEFAULT_PERIOD;
    /**
     * Counts the crash lines attached to the initialize log, so only those lines are deleted after
     * a 200 and lines written later stay in the file.
     */
    private int crashLineCount = 0;

    public static synchronized NPALogManager getInstance() {
        if (instance == null) {
            instance = new NPALogManager();
        }
        return instance;
    }

    public void initialize(NPAInitializeLog initializeLog) {
        // The default initialize always resets the period and turns offline mode off, so settings
        // from an earlier custom start do not carry over.
        period = DEFAULT_PERIOD;
        NPAOfflineInfo.getInstance().setOfflineModeOn(false);
        start(initializeLog);
    }

    public void customInitialize(NPAInitializeLog initializeLog) {
        Map<String, Object> config = initializeLog.getCustomConfig();
        Object interval = config.get("interval");
        // The interval is in seconds and may be fractional: 2.5 gives a period of 2500 ms. A
        // missing or non-numeric interval falls back to 10000.
        period = interval instanceof Number ? (long) (((Number) interval).doubleValue() * 1000) : DEFAULT_PERIOD;
        // Only a Boolean true turns offline mode on; the string "true" or a missing key leaves it
        // off.
        NPAOfflineInfo.getInstance().setOfflineModeOn(Boolean.TRUE.equals(config.get("offline")));
        start(initializeLog);
    }

    @SuppressWarnings("unchecked")
    private void start(NPAInitializeLog initializeLog) {
        // A restart discards logs still queued and the info-user values from the previous start.
        queue.clear();
        infoUser.clear();
        serverUrl = initializeLog.getServerUrl();
        List<String> crashes = NPAExceptionManager.getInstance().readException();
        crashLineCount = crashes == null ? 0 : crashes.size();
        if (crashes != null) {
            JsonArray crashDumps = new JsonArray();
            // Each crash line is parsed as its own JSON element, and the array is put into the
            // initialize log's body before that log is stamped.
            crashes.forEach(line -> crashDumps.add(JsonParser.parseString(line)));
            ((Map<String, Object>) initializeLog.getBody()).put(NPAExceptionManager.EXCEPTION_ARRAY_KEY, crashDumps);
        }
        queue.add(entry(initializeLog.getType(), initializeLog.getBody()));
        schedule();
    }

    public void startScheduler(NPARequestLog request) {
        restartLogSender(request);
    }

    public void stopScheduler(int requestCode) {
        handler().removeCallbacks(sender);
    }

    public void restartLogSender(NPARequestLog request) {
        // Expects a millisecond Number, as NPAnalyticsManager.getLogSendInfo builds, and
        // reschedules so the new period applies to the next send.
        period = ((Number) request.getValue()).longValue();
        schedule();
    }

    public void setUserInfo(NPAUserInfoRequestLog request) {
        NPALogInfo.INSTANCE.setUserInfo(request.getUserInfo());
    }

    public void setUserExtraInfo(NPAUserInfoRequestLog request) {
        setExtraBodyCommonInfo(request);
    }

    public void setExtraBodyCommonInfo(NPARequestLog request) {
        NPALogInfo.INSTANCE.putExtraBody(request.getKey(), request.getValue());
        done(request);
    }

    public void setExtraCommonField(NPARequestLog request) {
        NPALogInfo.INSTANCE.putExtraCommonField(request.getKey(), request.getValue());
        done(request);
    }

    public void removeExtraCommonField(NPARequestLog request) {
        NPALogInfo.INSTANCE.putExtraCommonField(request.getKey(), null);
        done(request);
    }

    /**
     * A dev log under the dev log level is taken and dropped.
     */
    public void enqueueLog(NPALog log) {
        // Any log that is not an NPADevLog is always queued; the callback hears SUCCESS whether or
        // not the log was queued.
        if (!(log instanceof NPADevLog) || ((NPADevLog) log).getLevel() >= NPALogInfo.INSTANCE.getDevLogLevel()) {
            queue.add(entry(log.getType(), log.getBody()));
        }
        done(log);
    }

    public void enqueueInnerLog(NPALog log) {
        enqueueLog(log);
    }

    public void enqueueSensorLog(NPALog log) {
        enqueueLog(log);
    }

    public void startPeriodicInfoUser(NPAInfoUserLog log) {
        // Only the latest value per key is kept, and the values go out with every batch until
        // removePeriodicInfoUser clears them all.
        infoUser.put(log.getKey(), log.getValue());
        done(log);
    }

    public void removePeriodicInfoUser(NPALog log) {
        infoUser.clear();
        done(log);
    }

    private void done(NPALog log) {
        NPACallbackManager.getInstance().callbackHandler(log.getCallback(), NXToyErrorCode.SUCCESS);
    }

    private Handler handler() {
        return NPAMsgHandlerThread.getInstance().getMsgHandler();
    }

    private void schedule() {
        // Removing first keeps at most one pending sender, so repeated schedule calls postpone the
        // send instead of stacking up.
        handler().removeCallbacks(sender);
        handler().postDelayed(sender, period);
    }

    /**
     * The common fields (filtered), the type and time, and the body: a JSON object as it is, any
     * other body under "data"; the extra body fields are added to it.
     */
    private JsonObject entry(String type, Object body) {
        JsonObject entry = gson.toJsonTree(NPALogFilterManager.INSTANCE.filter(NPALogInfo.INSTANCE.getCommonFields())).getAsJsonObject();
        entry.addProperty("logtype", type);
        entry.addProperty("logtime", NPAConvertUtil.convertToTimeString(NPATimeManager.getInstance().getFixedCurrentTime()));
        JsonElement element;
        try {
            // A String body is read as JSON text; if it is malformed, Gson writes it as a plain
            // string instead, which then lands under data.
            element = body instanceof String ? JsonParser.parseString((String) body) : gson.toJsonTree(body);
        } catch (RuntimeException e) {
            element = gson.toJsonTree(body);
        }
        // Examples: a body of "[1,2]" becomes {"data":[1,2]}, and a null body becomes {} with no
        // data key.
        JsonObject json = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        if (!element.isJsonObject() && !element.isJsonNull()) {
            json.add("data", element);
        }
        // Extra body fields go in last and replace a body key of the same name.
        NPALogInfo.INSTANCE.getExtraBody().forEach((key, value) -> json.add(key, gson.toJsonTree(value)));
        entry.add("body", json);
        return entry;
    }

    private void sendLogs() {
        // Rescheduling first keeps the loop alive even when this run returns early, as in offline
        // mode or with nothing to send.
        schedule();
        if (NPAOfflineInfo.getInstance().isOfflineModeOn()) {
            return;
        }
        // The count is taken before the info-user entry is added. That entry is rebuilt on each
        // send and never queued, so it is not part of count.
        int count = queue.size();
        JsonArray logs = new JsonArray();
        queue.forEach(logs::add);
        if (!infoUser.isEmpty()) {
            logs.add(entry("InfoUser", infoUser));
        }
        if (logs.size() == 0) {
            return;
        }
        JsonObject payload = new JsonObject();
        payload.add("logs", logs);
        NPAResponse response = post(payload.toString());
        if (response.getStatusCode() == 200) {
            // Only the count entries that were sent are removed, from the front of the queue.
            queue.subList(0, count).clear();
            if (crashLineCount > 0) {
                NPAExceptionManager.getInstance().deleteExceptionMessage(crashLineCount);
                crashLineCount = 0;
            }
            NPALogProcessingResult.getInstance().addResult(count, 0);
        } else {
            // Status -1 marks a failed connection from post, which is not written to the exception
            // file. In every failure the whole batch stays queued and is counted as failed.
            if (response.getStatusCode() != -1) {
                NPAExceptionManager.getInstance().createErrorMessage("Send", response);
            }
            NPALogProcessingResult.getInstance().addResult(0, count);
        }
    }

    /**
     * A connection that fails is status -1, with the exception as its body.
     */
    private NPAResponse post(String json) {
        Request request = new Request.Builder().url(serverUrl + LOG_PATH).post(RequestBody.create(json, JSON)).build();
        try (Response response = client.newCall(request).execute()) {
            java.util.Date date = response.headers().getDate("Date");
            // The server's Date header feeds the time manager; a missing header is passed as 0.
            NPATimeManager.getInstance().syncServerTime(date == null ? 0 : date.getTime());
            return new NPAResponse(response.code(), response.body() == null ? "" : response.body().string());
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException covers a server URL that OkHttp cannot parse, such as one
            // built before start has set serverUrl.
            return new NPAResponse(-1, e.toString());
        }
    }
}

/*
 * Routes analytics calls from a game into a logging pipeline through one enum instance. Most
 * public calls check the readiness state held by NPAStateManager, validate their arguments and ask
 * NPAnalyticsManager to build a log object. They then attach the caller's callback and pass the
 * log, with an integer message code, to a lazily started NPAMsgHandlerThread. Failures found
 * before that hand-off are reported at once through NPACallbackManager with an NXToyErrorCode, and
 * nothing is queued. initialize must succeed first: until then, every call that checks readiness
 * returns early, and a few setters return without any callback at all.
 */
package com.callalin.platform.stat.analytics;

import android.app.Application;
import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.stat.analytics.core.NPACallbackManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFieldFilterType;
import com.callalin.platform.stat.analytics.feature.logfilter.NPALogFilterManager;
import com.callalin.platform.stat.analytics.feature.sendresult.NPALogProcessingResult;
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

import java.util.Map;
import java.util.concurrent.TimeUnit;

public enum NPAnalytics {

    /**
     * The only constant. As an enum singleton it is created once and shared by every caller of
     * getInstance.
     */
    INSTANCE;

    /**
     * Assigned on first use by getMsgHandlerThread rather than when the class loads, so no handler
     * thread starts until a log is handed over.
     */
    private NPAMsgHandlerThread msgHandlerThread;

    /**
     * On the first call, fetches the shared NPAMsgHandlerThread instance, calls startAndWait and
     * keeps it in the field; later calls return the stored field without starting it again. Every
     * enqueue method goes through here, so whichever call comes first pays the start-up wait.
     */
    public NPAMsgHandlerThread getMsgHandlerThread(){
        if(msgHandlerThread == null) {
            msgHandlerThread = NPAMsgHandlerThread.getInstance();
            msgHandlerThread.startAndWait();
        }
        return msgHandlerThread;
    }

    public static NPAnalytics getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a filter key with the global filter manager and returns that manager's result. It
     * checks no readiness state, so it can run before initialize.
     */
    public boolean presetCommonFieldFilter(String key, NPALogFieldFilterType filterType){
        return NPALogFilterManager.INSTANCE.addFilterKey(key, filterType);
    }

    /**
     * The logcat level is set before the repeat-call check, so even a rejected second call logs at
     * the configured level. The state then becomes 1 while the manager initializes, -1 if that
     * returns false, and 2 only after the initialize log has been handed to the thread.
     */
    public void initialize(Application application, NPAGameClientInfo gameClientInfo) {
        Context gameContext = application.getApplicationContext();
        NPALogger.initLogcatLevel(gameContext);

        // Once readiness is reached, a repeat call logs an error and returns without changing the
        // state or re-initializing the manager.
        if (NPAStateManager.getInstance().isReadyState()) {
            NPALogger.e("NexonAnalytics is already initializing!");
            return;
        }
        NPAStateManager.getInstance().setCurrentState(1);
        NPALogger.i("Initialize() called by NexonAnalytics");


        // On a false result the state is left at -1, and no initialize log is built or queued.
        boolean result = NPAnalyticsManager.getInstance().initialize(application, gameClientInfo);
        if (!result) {
            NPAStateManager.getInstance().setCurrentState(-1);
            return;
        }

        NPAInitializeLog initializeLog = NPAnalyticsManager.getInstance().getInitializeLog();

        // createType is the message code for the initialize log. It is 0 by default and 1 when the
        // client supplied a custom config, which is also copied onto the log before it is queued.
        int createType = 0;

        if (gameClientInfo.customConfig != null) {
            createType = 1;
            initializeLog.setCustomConfig(gameClientInfo.customConfig);
        }
        // In the usual call order this is the first use of getMsgHandlerThread, so the handler
        // thread is started here, before the state reaches 2.
        getMsgHandlerThread().onHandledLog(createType, initializeLog);

        // all done. successed initialize
        NPAStateManager.getInstance().setCurrentState(2);
    }

    /**
     * Stage logs and the error logs below both become NPAStabilityLog objects. They share message
     * code 7 with the other plain enqueue methods and differ only in which manager factory builds
     * them.
     */
    public void enqueueStageLog(int code, String stageInfo, NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueStageLog() called by NexonAnalyticsSDK");
        // Readiness guard repeated in most methods: when not ready, the callback gets
        // NXLOG_NOT_INITIALIZE immediately and nothing is queued.
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPAStabilityLog stageLog = NPAnalyticsManager.getInstance().getStageLog(code, stageInfo);
        stageLog.setCallback(callback);
        getMsgHandlerThread().onHandledLog(7, stageLog);
    }

    public void enqueueErrorLog(int errorCode, String errorMsg, NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueErrorLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPAStabilityLog errorLog = NPAnalyticsManager.getInstance().getErrorLog(errorCode, errorMsg);
        errorLog.setCallback(callback);
        getMsgHandlerThread().onHandledLog(7, errorLog);
    }

    /**
     * Follows the same path as enqueueLog: both build through getCustomLog and queue with code 7,
     * so the two differ only in the message written to logcat.
     */
    public void enqueueNxLog(String nxLog, String type, NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueNxLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPALog nxLogData = NPAnalyticsManager.getInstance().getCustomLog(nxLog, type);
        nxLogData.setCallback(callback);
        getMsgHandlerThread().onHandledLog(7, nxLogData);
    }

    public void enqueueLog(String log, String type, NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueLog() called by NexonAnalyticsSDK");

        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPALog nxLogData = NPAnalyticsManager.getInstance().getCustomLog(log, type);
        nxLogData.setCallback(callback);
        getMsgHandlerThread().onHandledLog(7, nxLogData);
    }

    /**
     * Logs whose summary type is 2 are deduplicated by type. checkAndSetOnlyOnceType returns false
     * when the type is already present, and then nothing is queued, yet the callback still
     * receives SUCCESS. Example: two calls with type "tutorial" and summary type 2 queue one log
     * and report SUCCESS twice. Logs with any other summary type are queued on every call.
     */
    public void enqueueLogOnlyOnce(String type, String body, NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueLogOnlyOnce() called by NexonAnalyticsSDK");

        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPAOnlyOnceLog nxLogOnlyOnceData = NPAnalyticsManager.getInstance().getOnlyOnceLog(type, body);
        if(nxLogOnlyOnceData.getSummaryType() == 2){
            if(!nxLogOnlyOnceData.checkAndSetOnlyOnceType(type)){
                NPALogger.w("Containers already have that type! Type : " + type);
                NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.SUCCESS);
                return;
            }
        }
        nxLogOnlyOnceData.setCallback(callback);
        getMsgHandlerThread().onHandledLog(7, nxLogOnlyOnceData);
    }

    public void enqueueFunnelLog(String funnelType, String funnelInfo, NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueFunnelLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPAFunnelLog funnelLog = NPAnalyticsManager.getInstance().getFunnelLog(funnelType, funnelInfo);
        funnelLog.setCallback(callback);
        getMsgHandlerThread().onHandledLog(7, funnelLog);
    }

    /**
     * Adds a second gate after readiness: when system snapshots are switched off, the callback
     * gets NXLOG_META_OFF_SEND_LOG. A null snapshot log from the manager is reported as
     * NXLOG_INVALID_PARAMETER instead of being queued.
     */
    public void enqueueSystemInfoLog(Object object, NPACallbackManager.Callback callback){
        NPALogger.i("EnqueueSystemInfoLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        if(!NPASystemInfo.getInstance().isSystemSnapshotOn()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_META_OFF_SEND_LOG);
            return;
        }

        NPASystemSnapshotLog snapshotLog = NPAnalyticsManager.getInstance().getSystemSnapshotLog(object);
        if (NPAEmptyUtil.isNull(snapshotLog)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
        }else {
            snapshotLog.setCallback(callback);
            getMsgHandlerThread().onHandledLog(7, snapshotLog);
        }
    }

    /**
     * The type and text go to the manager unchanged; nothing here compares them with
     * getDevLogLevel.
     */
    public void enqueueDevLog(int type, String log, NPACallbackManager.Callback callback) {
        NPALogger.i("EnqueueDevLog() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        NPADevLog devLoggingData = NPAnalyticsManager.getInstance().getDevLog(type, log);
        devLoggingData.setCallback(callback);
        getMsgHandlerThread().onHandledLog(7, devLoggingData);
    }

    /**
     * Reads the level held in NPALogInfo. This getter and setDevLogLevel skip the readiness guard.
     */
    public int getDevLogLevel() {
        return NPALogInfo.getInstance().getDevLogLevel();
    }

    /**
     * Stores the level without a range check, so any int is accepted, and the callback always
     * receives SUCCESS.
     */
    public void setDevLogLevel(int type, NPACallbackManager.Callback callback) {
        NPALogger.i("setDevLogLevel() called by NexonAnalyticsSDK, Set Level : " + type);
        NPALogInfo.getInstance().setDevLogLevel(type);
        NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.SUCCESS);
    }

    /**
     * Checks run in a fixed order: readiness, key, value, then the built log. The first failure
     * picks the error code, so a null key gives NXLOG_INVALID_PARAMETER_KEY_TYPE even when the
     * value is also null. A log that passes all checks goes out with message code 10.
     */
    public void assignInfoUser(String key, Object object, NPACallbackManager.Callback callback) {
        NPALogger.i("AssignInfoUser() called by NexonAnalyticsSDK");

        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        if (NPAEmptyUtil.isNull(object)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
            return;
        }

        NPAInfoUserLog infoUserLog = NPAnalyticsManager.getInstance().getInfoUserLog(key, object);
        if (NPAEmptyUtil.isNull(infoUserLog)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }
        infoUserLog.setCallback(callback);
        getMsgHandlerThread().onHandledLog(10, infoUserLog);
    }

    public void removeInfoUserLogBody(NPACallbackManager.Callback callback) {
        NPALogger.i("RemoveInfoUserLogBody() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }
        // A bare NPALog carries only the callback, so message code 11 alone tells the handler what
        // to do.
        NPALog infoUserLogBodyRemove = new NPALog();
        infoUserLogBodyRemove.setCallback(callback);
        getMsgHandlerThread().onHandledLog(11, infoUserLogBodyRemove);
    }

    /**
     * Unlike the other setters, this one takes no callback. A call before readiness is dropped
     * silently, and the log is queued with code 4 and no callback attached.
     */
    public void setUserInfo(NPAUserInfo npUserInfo) {
        NPALogger.i("SetUserInfo() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            return;
        }
        NPAUserInfoRequestLog userInfoLog = NPAnalyticsManager.getInstance().getUserInfoRequestLog(npUserInfo);
        getMsgHandlerThread().onHandledLog(4, userInfoLog);
    }

    public void setUserExtraInfo(String key, String value, NPACallbackManager.Callback callback) {
        NPALogger.i("SetUserExtraInfo() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        // Only null is rejected here, so an empty string passes, whereas setExtraCommonField also
        // rejects empty values.
        if (NPAEmptyUtil.isNull(value)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
            return;
        }

        NPAUserInfoRequestLog userInfoLogData = NPAnalyticsManager.getInstance().getUserExtraInfoLog(key, value);
        if (NPAEmptyUtil.isNull(userInfoLogData)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }
        userInfoLogData.setCallback(callback);
        getMsgHandlerThread().onHandledLog(5, userInfoLogData);
    }

    public void setCurrGameState(String currGameState, NPACallbackManager.Callback callback) {
        NPALogger.i("SetCurrGameState() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        // The game state goes through the extra-body path under the fixed key "nasdk_gamestate".
        // It is not checked for null or empty before the manager is called.
        NPARequestLog requestData = NPAnalyticsManager.getInstance().getExtraBodyInfo("nasdk_gamestate", currGameState);
        if (NPAEmptyUtil.isNull(requestData)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }
        requestData.setCallback(callback);
        getMsgHandlerThread().onHandledLog(6, requestData);
    }

    public void setExtraCommonField(String key, String value, NPACallbackManager.Callback callback) {
        NPALogger.i("SetExtraCommonField() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        if (NPAEmptyUtil.isNullOrEmpty(value)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_VALUE_INFO);
            return;
        }

        // Setting and removing a field share getExtraCommonInfo, with and without a value, and the
        // handler tells them apart by message codes 13 and 14.
        NPARequestLog requestData = NPAnalyticsManager.getInstance().getExtraCommonInfo(key, value);
        if (NPAEmptyUtil.isNull(requestData)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }

        requestData.setCallback(callback);
        getMsgHandlerThread().onHandledLog(13, requestData);
    }

    public void removeExtraCommonField(String key, NPACallbackManager.Callback callback) {
        NPALogger.i("RemoveExtraCommonField() called by NexonAnalyticsSDK");
        if (!NPAStateManager.getInstance().isReadyState()) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_NOT_INITIALIZE);
            return;
        }

        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        NPARequestLog requestData = NPAnalyticsManager.getInstance().getExtraCommonInfo(key);
        if (NPAEmptyUtil.isNull(requestData)) {
            NPACallbackManager.getInstance().callbackHandler(callback, NXToyErrorCode.NXLOG_INVALID_PARAMETER);
            return;
        }

        requestData.setCallback(callback);
        getMsgHandlerThread().onHandledLog(14, requestData);
    }

    /**
     * Reports through its return value instead of a callback. It returns false when not ready or
     * when the manager builds no request from the delay and unit. It returns true once the request
     * is queued with code 12, which shows only that the request was handed over.
     */
    public boolean restartLogSender(long delay, TimeUnit timeunit) {
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }
        NPARequestLog requestData = NPAnalyticsManager.getInstance().getLogSendInfo(delay, timeunit);
        if (NPAEmptyUtil.isNull(requestData)) {
            return false;
        }
        getMsgHandlerThread().onHandledLog(12, requestData);
        NPALogger.i("NexonAnalyticsSDK call to restart LogSender period!");
        return true;
    }

    /**
     * Returns null before readiness; afterwards it returns whatever the manager gives for the key.
     */
    public String getCommonField(String key) {
        if (!NPAStateManager.getInstance().isReadyState()) {
            return null;
        }
        return NPAnalyticsManager.getInstance().getFieldValue(key);
    }

    /**
     * Writes the locale at once to two places, the client info under "applocale" and the system
     * info, without going through the handler thread. Before readiness the call is dropped with no
     * feedback.
     */
    public void setAppLocale(String localeInfo){
        if (!NPAStateManager.getInstance().isReadyState()) {
            return;
        }
        NPALogInfo.INSTANCE.putGameClientInfo("applocale", localeInfo);
        NPASystemInfo.INSTANCE.setAppLocale(localeInfo);
    }

    /**
     * Reads the processing result map directly with no readiness check, so it can be called at any
     * time.
     */
    public Map<String, Object> getProcessingResult(){
        NPALogger.i("getProcessingResult() called by NexonAnalyticsSDK");
        return NPALogProcessingResult.getInstance().getProcessingResult();
    }

    /**
     * The level values rise from TRACE at 1 to FATAL at 6, and OFF is set far above all of them.
     */
    public interface DevLogLevel {
        int TRACE = 1;
        int DEBUG = 2;
        int INFO = 3;
        int WARN = 4;
        int ERROR = 5;
        int FATAL = 6;
        int OFF = 99999;
    }

}

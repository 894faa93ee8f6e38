/*
 * Records exception and request-failure details as entries in a file under the app context, and
 * lets the rest of the SDK read, trim or remove that file. Each writer builds a key/value map, and
 * writeException adds time fields to it and appends it. readException, deleteExceptionMessage and
 * clearException all work on that same path, and each file access in this class holds the static
 * LOCK, so these operations do not interleave. registerUncaughtExceptionHandler wraps a worker
 * thread's existing handler so that a crash is written first and then passed on.
 * createErrorMessage turns an NPAResponse into a message, capped by EXCEPTION_LIMIT_COUNT and
 * skipped in offline mode.
 */
package com.callalin.platform.stat.analytics.exception;

import android.os.Looper;
import android.util.Log;

import com.callalin.platform.stat.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPATimeManager;
import com.callalin.platform.stat.analytics.feature.offline.NPAOfflineInfo;
import com.callalin.platform.stat.analytics.network.NPAResponse;
import com.callalin.platform.stat.analytics.util.NPAConvertUtil;
import com.callalin.platform.stat.analytics.util.NPAEmptyUtil;
import com.callalin.platform.stat.analytics.util.NPAFileManager;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NPAExceptionManager {

    public static final String META_KEY_UNCAUGHT_EXCEPTION_ON = "com.callalin.platform.AnalyticsUncaughtExceptionOn";

    /**
     * Keys of each written entry. writeException sets the time keys itself, overwriting any caller
     * value stored under the same name.
     */
    public static final String EXCEPTION_OCCURREDTIME_KEY = "occurredtime";
    public static final String EXCEPTION_SDKPLAYTIME_KEY = "sdkplaytime";
    public static final String EXCEPTION_TIMESYNC_KEY = "exceptiontimesync";
    public static final String EXCEPTION_MESSAGE_KEY = "exceptionmessage";
    public static final String EXCEPTION_STACKTRACE_KEY = "stacktrace";
    public static final String EXCEPTION_ARRAY_KEY = "crashdumps";

    /**
     * Cap on how many request-failure messages createErrorMessage writes over the lifetime of this
     * instance.
     */
    public static final int EXCEPTION_LIMIT_COUNT = 10;

    /**
     * Directory and file name are joined with "/" for reads and deletions, but they are passed
     * separately to writeAppendableFile.
     */
    public static final String EXCEPTION_FILE_PACKAGE_NAME = "/analytics_subdata/exception";
    public static final String EXCEPTION_FILE_NAME = "nexonanalytics_exception.txt";

    /**
     * Static, so it serialises access to the file across every caller in the process.
     */
    private static final Object LOCK = new Object();
    private static NPAExceptionManager INSTANCE;

    private static Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

    /**
     * Set to true by any installed uncaught handler before it writes the crash; it stays true
     * until setOccurrenceUncaughtException resets it.
     */
    private boolean occurrenceUncaughtException     = false;
    /**
     * Gate read by registerUncaughtExceptionHandler; it must be true before registration and has
     * no effect on handlers that are already installed.
     */
    private boolean uncaughtExceptionOn             = false;
    /**
     * Private and only incremented in createErrorMessage, so once it reaches the limit nothing in
     * this class lowers it again.
     */
    private int currentExceptionCount               = 0;

    private NPAExceptionManager() {
    }

    public static NPAExceptionManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NPAExceptionManager();
        }

        return INSTANCE;
    }

    /**
     * 기존 Exception객체 대신 NPADatabaseException 객체 생성
     */
    public NPADatabaseException createNPADatabaseException(Exception e) {
        // Only the message and the stack trace carry over; the original exception's type and cause
        // are not attached to the new object.
        String message = e.getMessage();
        NPADatabaseException npaDatabaseException = new NPADatabaseException(message);
        npaDatabaseException.setStackTrace(e.getStackTrace());

        return npaDatabaseException;
    }

    /**
     * UncaughtException을 Exception 파일로 Write한다.
     * @param throwable Exception
     */
    public void writeUncaughtException(Throwable throwable) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Stores both the full stack trace text and throwable.toString(), which is the class name
        // plus the message.
        map.put(EXCEPTION_STACKTRACE_KEY, Log.getStackTraceString(throwable));
        map.put(EXCEPTION_MESSAGE_KEY, throwable.toString());

        writeException(map);
    }

    public void writeRequestFailErrorException(String msg) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(EXCEPTION_MESSAGE_KEY, msg);

        writeException(map);
    }

    /**
     * Exception 을 기록한다.
     * @param map exception map
     */
    private void writeException(Map<String, Object> map) {
        NPAFileManager npaFileManager = NPAFileManager.getInstance();

        synchronized (LOCK) {
            // Time fields are added inside LOCK, so they are taken in the same order in which the
            // entries are appended.
            map.put(EXCEPTION_TIMESYNC_KEY, NPALogInfo.getInstance().isTimeSync());
            map.put(EXCEPTION_OCCURREDTIME_KEY, getOccurredTime());
            map.put(EXCEPTION_SDKPLAYTIME_KEY, getSdkUpTime());
            String jsonMessage = NPAConvertUtil.convertMapToString(map);

            NPALogger.d("Exception Meg : " + jsonMessage);

            npaFileManager.writeAppendableFile(
                    NPAContextManager.getInstance().getContext(),
                    jsonMessage,
                    EXCEPTION_FILE_PACKAGE_NAME,
                    EXCEPTION_FILE_NAME);
            NPALogger.i("Writing Exception, Completed!");
        }
    }

    /**
     * Exception 파일을 Read한다.
     * @return Exception List
     */
    public List<String> readException() {
        NPAFileManager npaFileManager = NPAFileManager.getInstance();

        synchronized (LOCK) {
            List<String> exceptionRawList = npaFileManager.readFileBySplitting(
                    NPAContextManager.getInstance().getContext(),
                    524288L,
                    EXCEPTION_FILE_PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME);

            // Returns null rather than an empty list when nothing was read, so callers must check
            // for null.
            if (exceptionRawList == null || exceptionRawList.isEmpty()) return null;

            NPALogger.d("Success Exception File Read !");

            return exceptionRawList;
        }
    }

    /**
     * API 통신 실패 오류를 기록한다.
     * @param sender 에러 메시지 앞에 붙는 문자열
     * @param response 에러 정보를 담는 NPAResponse 객체
     */
    public void createErrorMessage(String sender, NPAResponse response) {
        // Checked before the limit, so failures while offline do not use up the count.
        if(NPAOfflineInfo.getInstance().isOfflineModeOn()) {
            NPALogger.i("createErrorMessage(), Offline mode is turned on");
            return;
        }

        // Example: with the count at 9, a call passes, writes and raises the count to 10; every
        // later call returns here without writing.
        if(currentExceptionCount >= EXCEPTION_LIMIT_COUNT) {
            NPALogger.i("createErrorMessage(), The count exceeded the limit");
            return;
        }

        int errorCode = response.getStatusCode();
        String errorBody = response.getBody();

        StringBuilder errorMessage = new StringBuilder();
        // Example: sender "Send", status 500 and body "x" give "Send. ErrorCode: 500,
        // ErrorBody:x"; a null or empty body leaves only "Send. ErrorCode: 500".
        errorMessage.append(NPAStringUtil.formatWithUSLocale("%s. ErrorCode: %d", sender, errorCode));

        if (!NPAEmptyUtil.isNullOrEmpty(errorBody)) {
            errorMessage.append(NPAStringUtil.formatWithUSLocale(", ErrorBody:%s", errorBody));
        }

        // Counted only on the path that actually writes a message.
        currentExceptionCount++;
        writeRequestFailErrorException(errorMessage.toString());

        NPALogger.d("createErrorMessage(), " + errorMessage);
    }

    /**
     * Exception 파일에서 지정한 수의 라인을 삭제하고, 파일이 비면 파일도 삭제한다.
     * @param deleteLineCount 삭제할 라인 수
     * @return 삭제된 라인 수
     */
    public int deleteExceptionMessage(int deleteLineCount) {
        NPAFileManager npaFileManager = NPAFileManager.getInstance();

        synchronized (LOCK) {
            int deletedLineCount = npaFileManager.deleteFileContent(
                    NPAContextManager.getInstance().getContext(),
                    EXCEPTION_FILE_PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME,
                    deleteLineCount);

            NPALogger.d("File Content Delete Count : " + deletedLineCount);

            // Runs under the same lock as the line deletion, so no write can add a line between
            // trimming the file and checking it for zero length.
            npaFileManager.deleteFileForZeroLength(
                    NPAContextManager.getInstance().getContext(),
                    EXCEPTION_FILE_PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME);

            return deletedLineCount;
        }
    }

    /**
     * Exception 파일을 삭제한다.
     * @return 파일 삭제 성공/실패
     */
    public boolean clearException() {
        synchronized (LOCK) {
            NPAFileManager npaFileManager = NPAFileManager.getInstance();
            boolean isSuccess = npaFileManager.deleteFile(
                    NPAContextManager.getInstance().getContext(),
                    EXCEPTION_FILE_PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME);

            NPALogger.d("File Delete Success : " + isSuccess);

            return isSuccess;
        }
    }

    /**
     * 현재 thread에 UncaughtExceptionHandler 등록
     *
     * @param currentThread thread
     */
    public void registerUncaughtExceptionHandler(final Thread currentThread) {
        // The main thread is never wrapped by this method; only other threads get the recording
        // handler.
        if (currentThread == Looper.getMainLooper().getThread()) { // Ignore main thread
            NPALogger.i("Fail Register Uncaught Exception Handler, thread name: " + currentThread.getName());
            return;
        }

        if (!getInstance().isUncaughtExceptionOn()) {
            NPALogger.i("Uncaught Exception Log is OFF, in registerUncaughtExceptionHandler");
            return;
        }

        // 기존 Uncaught Exception Handler Backup
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();

        // The previous handler is captured on each call, so each thread chains to whatever handler
        // it had when registered, and registering the same thread twice wraps the wrapper.
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Written before delegating, because the original handler may end the process.
                occurrenceUncaughtException = true;
                NPAExceptionManager.getInstance().writeUncaughtException(e);

                // 원래의 Uncaught Exception Handler 수행
                defaultUncaughtExceptionHandler.uncaughtException(currentThread, e);
            }
        };

        NPALogger.i("Set Register Uncaught Exception Handler, thread name: " + currentThread.getName());
        currentThread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
    }

    private String getOccurredTime() {
        return NPAConvertUtil.convertToTimeString(NPATimeManager.getInstance().getFixedCurrentTime());
    }

    private String getSdkUpTime() {
        // Divides by 1000 and keeps three decimals, so an up-timestamp of 12345 becomes "12.345".
        return NPAStringUtil.formatWithUSLocale("%.3f", (double) NPATimeManager.getInstance().getCurrentUpTimestamp() / 1000);
    }

    public boolean isOccurrenceUncaughtException() {
        return occurrenceUncaughtException;
    }

    public void setOccurrenceUncaughtException(boolean occurrenceUncaughtException) {
        this.occurrenceUncaughtException = occurrenceUncaughtException;
    }

    public boolean isUncaughtExceptionOn() {
        return uncaughtExceptionOn;
    }

    public void setUncaughtExceptionOn(boolean uncaughtExceptionOn) {
        this.uncaughtExceptionOn = uncaughtExceptionOn;
    }
}

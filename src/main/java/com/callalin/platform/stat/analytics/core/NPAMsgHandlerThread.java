/*
 * Runs a single background daemon thread with an Android Looper and funnels analytics requests
 * onto it, so every NPALogManager call made through this class happens on that one thread in the
 * order it was posted. Callers first use startAndWait, which starts the thread and blocks until
 * run has created msgHandler. After that, the enqueue and scheduler methods wrap a REQUEST_* code
 * and an NPALog payload into a Message through onHandledLog. The Handler switches on the code and
 * casts the payload to whatever type the matching NPALogManager method takes, while handlerLock
 * and its condition carry the hand-off from the starting thread to the looper thread.
 */
package com.callalin.platform.stat.analytics.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callalin.platform.stat.analytics.log.NPAInfoUserLog;
import com.callalin.platform.stat.analytics.log.NPAInitializeLog;
import com.callalin.platform.stat.analytics.log.NPALog;
import com.callalin.platform.stat.analytics.log.NPARequestLog;
import com.callalin.platform.stat.analytics.log.NPAUserInfoRequestLog;
import com.callalin.platform.stat.analytics.thread.NPADefaultThread;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NPAMsgHandlerThread extends NPADefaultThread {
    private static final String NPA_HANDLER_THREAD_NAME = "NPA Handler Thread";

    /**
     * Each value goes into Message.what and selects a branch in handleMessage; a code with no
     * branch is dropped silently, because the switch has no default.
     */
    public static final int REQUEST_INITIALIZE = 0;
    public static final int REQUEST_CUSTOM_INITIALIZE = 1;
    public static final int REQUEST_START_SCHEDULER = 2;
    public static final int REQUEST_STOP_SCHEDULER = 3;
    public static final int REQUEST_SET_USER_INFO = 4;
    public static final int REQUEST_SET_USER_EXTRA_INFO = 5;
    public static final int REQUEST_SET_EXTRA_BODY_COMMON_INFO = 6;
    public static final int REQUEST_LOG = 7;
    public static final int REQUEST_INNER_LOG = 8;
    public static final int REQUEST_SENSOR_LOG = 9;
    public static final int REQUEST_PERIODIC_INFO_USER_LOG = 10;
    public static final int REQUEST_REMOVE_PERIODIC_INFO_USER_LOG = 11;
    public static final int REQUEST_SET_PERIOD = 12;
    public static final int REQUEST_SET_EXTRA_COMMONFIELD = 13;
    public static final int REQUEST_REMOVE_EXTRA_COMMONFIELD = 14;

    /**
     * Created lazily by getInstance, so the same Thread object is reused, and a Java thread can be
     * started only once.
     */
    private static NPAMsgHandlerThread instance = null;

    /**
     * Assigned on the looper thread inside run and null until then, so onHandledLog cannot post
     * anything before startAndWait has returned.
     */
    private Handler msgHandler; // Message Handler
    private Lock handlerLock = new ReentrantLock();
    private Condition condition = handlerLock.newCondition();

    private NPALogManager logManager;

    /**
     * The daemon flag lets the process exit without waiting for this thread, which otherwise stays
     * inside Looper.loop until its looper is quit.
     */
    private NPAMsgHandlerThread() {
        super(NPA_HANDLER_THREAD_NAME);
        logManager = NPALogManager.getInstance();
        this.setDaemon(true);
    }

    /**
     * getInstance() for NPAMsgHandlerThread
     *
     * @return - NPAMsgHandlerThread
     */
    public static NPAMsgHandlerThread getInstance() {
        if (instance == null) {
            instance = new NPAMsgHandlerThread();
        }
        return instance;
    }

    /*
     * NPAMsgHandlerThread start.
     */
    @Override
    public void run() {
        // Looper.prepare must come first, because Looper.myLooper returns null on a thread that
        // has not prepared a looper.
        Looper.prepare();

        // Set Handler in Handler Thread
        msgHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int requestCode = msg.what;
                // The payload is cast separately in each branch, so a payload whose type does not
                // fit its code throws ClassCastException on this thread. REQUEST_STOP_SCHEDULER is
                // posted with a null obj, and casting null succeeds.
                NPALog npaLog = (NPALog) msg.obj;
                switch (requestCode) {
                    case REQUEST_INITIALIZE:
                        logManager.initialize((NPAInitializeLog) npaLog);
                        break;
                    case REQUEST_CUSTOM_INITIALIZE:
                        logManager.customInitialize((NPAInitializeLog) npaLog);
                        break;
                    case REQUEST_START_SCHEDULER:
                        logManager.startScheduler((NPARequestLog) npaLog);
                        break;
                    case REQUEST_STOP_SCHEDULER:
                        // Passes its own request code instead of the payload; stopScheduler in
                        // this class posts null as the payload anyway.
                        logManager.stopScheduler(REQUEST_STOP_SCHEDULER);
                        break;
                    case REQUEST_SET_USER_INFO:
                        logManager.setUserInfo((NPAUserInfoRequestLog) npaLog);
                        break;
                    case REQUEST_SET_USER_EXTRA_INFO:
                        logManager.setUserExtraInfo((NPAUserInfoRequestLog) npaLog);
                        break;
                    case REQUEST_SET_EXTRA_BODY_COMMON_INFO:
                        logManager.setExtraBodyCommonInfo((NPARequestLog) npaLog);
                        break;
                    case REQUEST_LOG:
                        logManager.enqueueLog(npaLog);
                        break;
                    case REQUEST_INNER_LOG:
                        logManager.enqueueInnerLog(npaLog);
                        break;
                    case REQUEST_SENSOR_LOG:
                        logManager.enqueueSensorLog(npaLog);
                        break;
                    case REQUEST_PERIODIC_INFO_USER_LOG:
                        logManager.startPeriodicInfoUser((NPAInfoUserLog) npaLog);
                        break;
                    case REQUEST_REMOVE_PERIODIC_INFO_USER_LOG:
                        logManager.removePeriodicInfoUser(npaLog);
                        break;
                    case REQUEST_SET_PERIOD:
                        logManager.restartLogSender((NPARequestLog) npaLog);
                        break;
                    case REQUEST_SET_EXTRA_COMMONFIELD:
                        logManager.setExtraCommonField((NPARequestLog) npaLog);
                        break;
                    case REQUEST_REMOVE_EXTRA_COMMONFIELD:
                        logManager.removeExtraCommonField((NPARequestLog) npaLog);
                        break;
                }
            }
        };

        // The signal goes out only after msgHandler is assigned, so a thread woken in startAndWait
        // finds the handler ready. It must also come before Looper.loop, which blocks this thread
        // from then on.
        signal();

        Looper.loop();
    }

    public boolean enqueueInnerLog(NPALog innerLog) {
        NPALogger.i("enqueueInnerLog() called by NexonAnalyticsSDK");

        // Inner logs, and sensor logs below, are refused with false until NPAStateManager reports
        // the ready state. True only means the request passed this check, because the result of
        // onHandledLog is ignored.
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        } else {
            onHandledLog(REQUEST_INNER_LOG, innerLog);
            return true;
        }
    }

    public boolean enqueueSensorLog(NPALog sensorLog) {
        NPALogger.i("enqueueSensorLog() called by NexonAnalyticsSDK");

        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        } else {
            onHandledLog(REQUEST_SENSOR_LOG, sensorLog);
            return true;
        }
    }

    /**
     * Get Handler that is current running
     *
     * @return - Handler
     */
    public Handler getMsgHandler() {
        return msgHandler;
    }

    /**
     * Insert Log Request to MessageQueue in MessageHandlerThread.
     *
     * @param reqType - Request type (REQUEST_* constant)
     * @param requestLog - Log passed to the handler.
     * @return boolean
     */
    public boolean onHandledLog(int reqType, NPALog requestLog) {
        // Requires startAndWait to have completed first, since getMsgHandler returns null until
        // run has set the handler.
        Handler handler = this.getMsgHandler();
        Message message = handler.obtainMessage();
        message.what = reqType;
        message.obj = requestLog;

        // sendMessage returns false once the looper is quitting or has quit; the message is then
        // discarded and only an error is logged.
        boolean isEnqueued = handler.sendMessage(message);

        if (!isEnqueued) {
            NPALogger.e("Processing looper is exited!");
        }

        return isEnqueued;
    }

    /**
     * Start Looper(NPAMsgHandlerThread run(). Also wait until Looper is finish start.
     */
    public void startAndWait() {
        // Start Handler Thread(run())
        this.start();

        // this.start() above throws IllegalThreadStateException on a second call, so startAndWait
        // can succeed only once for the singleton.
        handlerLock.lock();
        try {
            // Waiting until MsgHandler is set in run()
            if (msgHandler == null) {
                NPALogger.e("startAndWait(), waiting...");
                // await releases handlerLock while it waits and returns once signal calls
                // signalAll from run.
                condition.await();
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early and the method returns normally, possibly before
            // msgHandler has been set.
            NPALogger.e("startAndWait : " + e.getMessage());
        } finally {
            handlerLock.unlock();
        }
    }

    /**
     * Signal to waiting thread
     */
    protected void signal() {
        handlerLock.lock();

        try {
            // signalAll wakes every thread waiting in startAndWait, not just one.
            condition.signalAll();
            NPALogger.i("Signal Looper!");
        } finally {
            handlerLock.unlock();
        }
    }

    public void startSchedulerAtPeriod(NPARequestLog schedulerRequest) {
        NPALogger.i("NPAMsgHandlerThread, Start Scheduler!");

        // The request goes through the handler queue, so it runs after any requests already
        // posted; the boolean returned by onHandledLog is dropped.
        onHandledLog(REQUEST_START_SCHEDULER, schedulerRequest);
    }

    public void stopScheduler() {
        NPALogger.i("NxMsgHandlerThread, Stop Scheduler!");

        onHandledLog(REQUEST_STOP_SCHEDULER, null);
    }
}

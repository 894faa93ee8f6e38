package com.callalin.platform.stat.analytics.thread;

import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;

/**
 * A thread of the analytics: a crash on it is written to the exception file when the application
 * turns that on (NPAExceptionManager).
 */
public class NPADefaultThread extends Thread {
    public NPADefaultThread(String name) {
        super(name);
        NPAExceptionManager.getInstance().registerUncaughtExceptionHandler(this);
    }
}

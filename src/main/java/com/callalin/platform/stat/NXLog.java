package com.callalin.platform.stat;

/**
 * The legacy name of the NX log: its instance is NXPNXLog. NXPApplicationManager loads this class
 * by name when the application attaches, which sets NXPNXLog up, so that it initializes when the
 * application is created.
 */
public final class NXLog {
    private static final NXPNXLog instance = NXPNXLog.INSTANCE;

    private NXLog() {
    }

    public static NXPNXLog getInstance() {
        return instance;
    }
}

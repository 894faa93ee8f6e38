package com.callalin.platform.stat.analytics.core;

/**
 * The analytics' state: 0 not initialized, 1 initializing, 2 initialized, -1 initialization failed.
 * It takes logs while initializing or initialized.
 */
public class NPAStateManager {
    private static final NPAStateManager instance = new NPAStateManager();
    private volatile int currentState = 0;

    public static NPAStateManager getInstance() {
        return instance;
    }

    public boolean isReadyState() {
        return currentState == 1 || currentState == 2;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }
}

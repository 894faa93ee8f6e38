package com.callalin.platform;

/**
 * Resets an SDK singleton. A class keeps one in its static field "finalizer", which
 * NXPDisposalUtil runs by name when the application is reset.
 */
public interface NXPFinalizer {
    void finalize();
}

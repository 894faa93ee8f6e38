/*
 * Exposes a native Init and renames whichever thread calls setCurrentThreadName.
 */
package com.ea.EAThread;

public class EAThread {
    public static native void Init();

    public static void setCurrentThreadName(String name) {
        Thread.currentThread().setName(name);
    }
}

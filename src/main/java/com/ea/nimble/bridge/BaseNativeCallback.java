package com.ea.nimble.bridge;

/**
 * The engine's side of the native callbacks: each result goes to the native callback with the id
 * the engine registered, and the id is released when its Java callback is collected.
 */
public class BaseNativeCallback {
    public static native void sendNativeCallback(int id, Object... args);

    public static native void nativeFinalize(int id);
}

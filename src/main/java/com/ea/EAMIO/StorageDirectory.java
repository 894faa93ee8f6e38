package com.ea.EAMIO;

import android.app.Activity;

/** The engine's storage directories: started with the activity, shut down with it (native side). */
public class StorageDirectory {
    public static native void Startup(Activity activity);

    public static native void Shutdown();
}

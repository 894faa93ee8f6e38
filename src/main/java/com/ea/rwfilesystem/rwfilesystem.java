package com.ea.rwfilesystem;

import android.app.Activity;

/** The engine's read/write file system: started with the activity, shut down with it (native side). */
public class rwfilesystem {
    public static native void Startup(Activity activity);

    public static native void Shutdown();
}

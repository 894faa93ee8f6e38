/*
 * Static helpers that forward each message to android.util.Log at info, error, debug, verbose or
 * warning level, all under one shared tag so this module's output can be filtered together.
 */
package io.lorralor.sdk.mtk_client_rtc.Util;

public class Log {
    private static final String TAG = "[MTKRTC]";

    public static void i(String message){
        android.util.Log.i(TAG, message);
    }

    public static void e(String message){
        android.util.Log.e(TAG, message);
    }

    public static void d(String message){
        android.util.Log.d(TAG, message);
    }

    public static void v(String message){
        android.util.Log.v(TAG, message);
    }

    public static void w(String message){
        // Warnings are framed by hash-mark lines on their own lines so they stand out.
        android.util.Log.w(TAG, "\n################################################################\n"+message+"\n################################################################");
    }
}

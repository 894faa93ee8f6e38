package com.ea.nimble;

/**
 * Nimble's logging: each line goes to android.util.Log, tagged with the source's log title (a
 * LogSource), its class name, or the given tag for the ...S forms. A message with arguments is a
 * String.format pattern.
 */
public class Log {
    public static class Helper {
        public static void LOGV(Object source, String message, Object... args) {
            android.util.Log.v(tag(source), format(message, args));
        }

        public static void LOGD(Object source, String message, Object... args) {
            android.util.Log.d(tag(source), format(message, args));
        }

        public static void LOGW(Object source, String message, Object... args) {
            android.util.Log.w(tag(source), format(message, args));
        }

        public static void LOGE(Object source, String message, Object... args) {
            android.util.Log.e(tag(source), format(message, args));
        }

        public static void LOGIS(String tag, String message, Object... args) {
            android.util.Log.i(tag, format(message, args));
        }

        public static void LOGES(String tag, String message, Object... args) {
            android.util.Log.e(tag, format(message, args));
        }

        /** Logs the calling method's name. */
        public static void LOGFUNC(Object source) {
            android.util.Log.v(tag(source), caller());
        }

        public static void LOGFUNCS(String tag) {
            android.util.Log.v(tag, caller());
        }

        /** Logs the calling public method's name, at info level. */
        public static void LOGPUBLICFUNC(Object source) {
            android.util.Log.i(tag(source), caller());
        }

        public static void LOGPUBLICFUNCS(String tag) {
            android.util.Log.i(tag, caller());
        }

        private static String tag(Object source) {
            if (source instanceof LogSource) {
                return ((LogSource) source).getLogSourceTitle();
            }
            return source == null ? "Nimble" : source.getClass().getSimpleName();
        }

        private static String format(String message, Object... args) {
            return args == null || args.length == 0 ? message : String.format(message, args);
        }

        private static String caller() {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            return stack.length > 2 ? stack[2].getMethodName() + "()" : "";
        }
    }
}

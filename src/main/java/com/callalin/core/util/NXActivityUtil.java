package com.callalin.core.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.callalin.core_ktx.core.utils.NXPActivityUtil;

/**
 * The legacy name of the activity helpers: the main handler is {@link NXPActivityUtil}'s.
 */
public final class NXActivityUtil {
    private NXActivityUtil() {
    }

    public static Handler getMainHandler() {
        return NXPActivityUtil.INSTANCE.getMainHandler();
    }

    /**
     * The class name of the app's launcher activity; null when the app has none.
     */
    public static String getLauncherActivityName(Context context) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launcher != null && launcher.getComponent() != null ? launcher.getComponent().getClassName() : null;
    }
}

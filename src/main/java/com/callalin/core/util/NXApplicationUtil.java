package com.callalin.core.util;

import android.content.Context;

import com.callalin.core_ktx.core.utils.NXPApplicationUtil;

/**
 * The legacy name of the application facts: each call goes to {@link NXPApplicationUtil}.
 */
public final class NXApplicationUtil {
    private NXApplicationUtil() {
    }

    public static String getApplicationName(Context context) {
        return NXPApplicationUtil.INSTANCE.getApplicationName(context);
    }
}

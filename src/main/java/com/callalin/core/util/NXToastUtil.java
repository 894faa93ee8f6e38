package com.callalin.core.util;

import android.content.Context;

import com.callalin.core_ktx.core.utils.NXPToastUtil;

/**
 * The legacy name of the queued toasts: each call goes to {@link NXPToastUtil}.
 */
public final class NXToastUtil {
    private NXToastUtil() {
    }

    public static void show(Context context, CharSequence message) {
        NXPToastUtil.INSTANCE.show(context, message);
    }

    public static void show(Context context, CharSequence message, int duration) {
        NXPToastUtil.INSTANCE.show(context, message, duration);
    }
}

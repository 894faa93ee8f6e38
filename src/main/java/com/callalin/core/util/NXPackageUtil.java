package com.callalin.core.util;

import android.content.pm.PackageManager;

import com.callalin.core_ktx.core.utils.NXPPackageUtil;

/**
 * The legacy name of the package lookups: each call goes to {@link NXPPackageUtil}.
 */
public final class NXPackageUtil {
    private NXPackageUtil() {
    }

    public static boolean isAppEnabled(PackageManager packageManager, String packageName) {
        return NXPPackageUtil.INSTANCE.isAppEnabled(packageManager, packageName);
    }
}

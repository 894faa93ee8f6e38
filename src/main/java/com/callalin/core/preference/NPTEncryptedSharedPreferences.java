package com.callalin.core.preference;

import android.content.Context;

import com.callalin.core_ktx.core.utils.preference.NXPEncryptedSharedPreferences;

/**
 * The legacy name of the encrypted preferences: {@link NXPEncryptedSharedPreferences}.
 */
public class NPTEncryptedSharedPreferences extends NXPEncryptedSharedPreferences {
    public NPTEncryptedSharedPreferences(Context context, String fileName) {
        super(context, fileName);
    }
}

package com.callalin.platform.stat.analytics.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.platform.stat.analytics.core.NPAContextManager;

/**
 * A log that is sent once per installation for its type: the types sent are kept in the app's
 * preferences.
 */
public class NPAOnlyOnceLog extends NPALog {
    public static final int SUMMARY_TYPE_ONLY_ONCE = 2;

    public NPAOnlyOnceLog(String type, Object body) {
        super(type, body);
    }

    public int getSummaryType() {
        return SUMMARY_TYPE_ONLY_ONCE;
    }

    /**
     * True, and the type recorded, when no log of this type was taken before.
     */
    public boolean checkAndSetOnlyOnceType(String type) {
        SharedPreferences preferences = NPAContextManager.getInstance().getContext()
                .getSharedPreferences("NPAOnlyOnceLog", Context.MODE_PRIVATE);
        if (preferences.getBoolean(String.valueOf(type), false)) {
            return false;
        }
        preferences.edit().putBoolean(String.valueOf(type), true).apply();
        return true;
    }
}

/*
 * Caches one Persistence per file name in a static map, so every caller asking for the same
 * component and storage shares one instance. For example, CACHE with "com.ea.nimble.synergy" gives
 * "nimble_cache_com.ea.nimble.synergy".
 */
package com.ea.nimble;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Opens each component's persistence once, in the app's cache folder for Storage.CACHE. */
public class PersistenceService {
    private static final Map<String, Persistence> s_opened = new HashMap<String, Persistence>();

    public static synchronized Persistence getPersistenceForNimbleComponent(String componentId, Persistence.Storage storage) {
        String name = "nimble_" + storage.name().toLowerCase() + "_" + componentId;
        Persistence persistence = s_opened.get(name);
        if (persistence == null) {
            Context context = ApplicationEnvironment.getComponent().getApplicationContext();
            // Without an application context nothing is cached, so a later call tries again.
            if (context == null) {
                return null;
            }
            persistence = new Persistence(new File(context.getCacheDir(), name));
            s_opened.put(name, persistence);
        }
        return persistence;
    }
}

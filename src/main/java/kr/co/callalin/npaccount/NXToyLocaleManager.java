/*
 * A process-wide wrapper that hands string and locale lookups to NXPLocaleManager: getInstance
 * builds it once from the given context, and each lookup passes straight through to the wrapped
 * manager.
 */
package kr.co.callalin.npaccount;

import android.content.Context;

import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core_ktx.localization.NXPLocaleManager;
import com.callalin.core_ktx.localization.NXPStringResourceReader;
import com.callalin.platform.NXPFinalizer;

/**
 * The legacy name of the SDK's locale manager: each member is {@link NXPLocaleManager}'s.
 */
public final class NXToyLocaleManager implements NXPStringResourceReader {
    private static NXToyLocaleManager instance;
    /**
     * When run, it drops the cached wrapper, so the next getInstance builds a fresh one from the
     * context then given.
     */
    private static final NXPFinalizer finalizer = () -> instance = null;

    private final NXPLocaleManager localeManager;

    private NXToyLocaleManager(NXPLocaleManager localeManager) {
        this.localeManager = localeManager;
    }

    /**
     * Synchronized so that two concurrent first calls cannot build two wrappers; once one exists,
     * the context of later calls is ignored.
     */
    public static synchronized NXToyLocaleManager getInstance(Context context) {
        if (instance == null) {
            instance = new NXToyLocaleManager(NXPLocaleManager.getInstance(context));
        }
        return instance;
    }

    @Override
    public String getString(int resourceId) {
        return localeManager.getString(resourceId);
    }

    @Override
    public String getString(int resourceId, String locale) {
        return localeManager.getString(resourceId, locale);
    }

    public NXPLocale.LOCALE getLocale() {
        return localeManager.getLocale();
    }
}

package kr.co.callalin.npaccount.setting;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.core_ktx.core.utils.preference.NXPCommonPreferenceController;
import com.callalin.platform.NXPFinalizer;

/**
 * Holds the options the game set (NPAccount.setOptions); its login type list is kept in the common
 * preferences, where the login screen's list of memberships is read.
 */
public final class NPOptionManager {
    private static NPOptionManager instance;
    private static final NXPFinalizer finalizer = () -> instance = null;

    private NPOptions options = new NPOptions();

    private NPOptionManager() {
    }

    public static synchronized NPOptionManager getInstance() {
        if (instance == null) {
            instance = new NPOptionManager();
        }
        return instance;
    }

    public NPOptions getOptions() {
        return options;
    }

    public void setOptions(NPOptions options) {
        this.options = options;
        if (options.getLoginTypeList() != null) {
            NXPCommonPreferenceController.INSTANCE.setOptionUseMemberships(NXJsonUtil.toJsonString(options.getLoginTypeList()));
        }
    }
}

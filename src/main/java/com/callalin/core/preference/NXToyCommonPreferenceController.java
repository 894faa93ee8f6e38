/*
 * A single, eagerly built instance forwards nearly every call to the shared
 * NXPCommonPreferenceController object, so the old and new names read and write the same stored
 * values. Two members work differently: the user agent comes from the JVM's http.agent system
 * property, and the last login type is read from the session manager's valid session rather than
 * from preferences. Setters write through to that shared controller, so the class keeps no copies
 * that could drift out of step.
 */
package com.callalin.core.preference;

import android.content.SharedPreferences;

import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.core.utils.preference.NXPCommonPreferenceController;

import java.util.List;
import java.util.Map;

/**
 * The legacy name of the SDK's common preferences: each member reads or writes
 * {@link NXPCommonPreferenceController}.
 */
public final class NXToyCommonPreferenceController {
    /**
     * Created when the class loads, so getInstance needs no locking and always returns this one
     * object.
     */
    private static final NXToyCommonPreferenceController instance = new NXToyCommonPreferenceController();
    /**
     * Holds the Kotlin object's INSTANCE; this class keeps no state of its own.
     */
    private final NXPCommonPreferenceController controller = NXPCommonPreferenceController.INSTANCE;

    private NXToyCommonPreferenceController() {
    }

    public static NXToyCommonPreferenceController getInstance() {
        return instance;
    }

    public SharedPreferences getPreference() {
        return controller.getPreference();
    }

    public String getUUID() {
        return controller.getUuid();
    }

    public String getUUID2() {
        return controller.getUuid2();
    }

    public String getOs() {
        return controller.getOs();
    }

    public String getDeviceModel() {
        return controller.getDeviceModel();
    }

    public String getCarrierName() {
        return controller.getCarrierName();
    }

    public String getCountry() {
        return controller.getCountry();
    }

    public void setCountry(String country) {
        controller.setCountry(country);
    }

    public String getInitialCountry() {
        return controller.getInitialCountry();
    }

    public String getLocale() {
        return controller.getLocale();
    }

    public void setLocale(String locale) {
        controller.setLocale(locale);
    }

    public String getAdvertisingId() {
        return controller.getAdvertisingId();
    }

    public String getAppId() {
        return controller.getAppId();
    }

    public int getAppVersionCode() {
        return controller.getAppVersionCode();
    }

    /**
     * The device's HTTP user agent (the system's http.agent).
     */
    public String getUserAgent() {
        // Gives an empty string, not null, when the property is unset.
        return System.getProperty("http.agent", "");
    }

    public String getMcc() {
        return controller.getMcc();
    }

    public String getMnc() {
        return controller.getMnc();
    }

    public int getTermsApiVer() {
        return controller.getTermsApiVer();
    }

    public List<Integer> getDefaultLoginTypeList() {
        return controller.getDefaultLoginTypeList();
    }

    /** The login type of the member signed in last (the stored session's; 0 for nobody). */
    public int getLastLoginType() {
        // Reads the session on every call, so the value follows sign-in and sign-out without being
        // cached here.
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        // 0 equals NXToyLoginType.LoginTypeNotLogined, so NXToyLoginType.isValidLoginType returns
        // false for it.
        return session == null ? 0 : session.getType();
    }

    public Map<String, String> getPushRegistrationConditionalValues() {
        return controller.getPushRegistrationConditionalValues();
    }

    public void setPushRegistrationConditionalValues(Map<String, String> values) {
        controller.setPushRegistrationConditionalValues(values);
    }

    public void removePushRegistrationConditionalValues() {
        controller.removePushRegistrationConditionalValues();
    }

    public void setPhoneNumberFlag(String guid, boolean hasPhoneNumber) {
        controller.setPhoneNumberFlag(guid, hasPhoneNumber);
    }
}

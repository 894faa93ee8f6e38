package com.callalin.platform.auth.model;

/**
 * A sign-in with an Arena account; without an id, the device's saved Arena sign-in.
 */
public class NXPArenaProviderAuthenticationInfo extends NXPProviderAuthenticationInfo {
    public NXPArenaProviderAuthenticationInfo(int loginType, String id, char[] passwordChars, String email) {
        super(loginType, id, passwordChars, email);
    }
}

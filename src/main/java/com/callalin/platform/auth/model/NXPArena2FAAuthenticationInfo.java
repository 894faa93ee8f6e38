package com.callalin.platform.auth.model;

/**
 * An Arena sign-in that passed the second factor: the platform's user id, the security token it
 * gave and the state of the check.
 */
public class NXPArena2FAAuthenticationInfo extends NXPArenaProviderAuthenticationInfo {
    private final String platformUserId;
    private final String securityToken;
    private final int securityState;

    public NXPArena2FAAuthenticationInfo(int loginType, String id, char[] passwordChars, String email,
                                         String platformUserId, String securityToken, int securityState) {
        super(loginType, id, passwordChars, email);
        this.platformUserId = platformUserId;
        this.securityToken = securityToken;
        this.securityState = securityState;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getPlatformType() {
        return "arena";
    }

    public int getSecurityState() {
        return securityState;
    }
}

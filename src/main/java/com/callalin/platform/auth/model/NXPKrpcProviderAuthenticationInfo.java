package com.callalin.platform.auth.model;

/**
 * A sign-in with a Korean platform (krpc) account: for an automatic sign-in, the member's number;
 * the security token its security check gave.
 */
public class NXPKrpcProviderAuthenticationInfo extends NXPProviderAuthenticationInfo {
    private final Long memberSNForAutoSignIn;
    private final String securityToken;

    public NXPKrpcProviderAuthenticationInfo(int loginType, String id, char[] passwordChars, String email,
                                             Long memberSNForAutoSignIn, String securityToken) {
        super(loginType, id, passwordChars, email);
        this.memberSNForAutoSignIn = memberSNForAutoSignIn;
        this.securityToken = securityToken;
    }

    public Long getMemberSNForAutoSignIn() {
        return memberSNForAutoSignIn;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getPlatformType() {
        return "krpc";
    }
}

package com.callalin.platform.auth.model;

/**
 * What a member signs in with: the login type (NXToyLoginType), the account's id and password,
 * its e-mail, and what the provider handed over (a ticket, tokens, the encrypted member number).
 */
public class NXPProviderAuthenticationInfo implements Cloneable {
    private final int loginType;
    private final String id;
    private final char[] passwordChars;
    private final String email;
    protected String ticket;
    protected String fbBizToken;
    protected String refreshToken;
    protected String encryptedMemberSN;

    public NXPProviderAuthenticationInfo(int loginType, String id, char[] passwordChars, String email) {
        this.loginType = loginType;
        this.id = id;
        this.passwordChars = passwordChars;
        this.email = email;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getId() {
        return id;
    }

    public char[] getPasswordChars() {
        return passwordChars;
    }

    public String getEmail() {
        return email;
    }

    public String getTicket() {
        return ticket;
    }

    public String getFbBizToken() {
        return fbBizToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getEncryptedMemberSN() {
        return encryptedMemberSN;
    }

    /**
     * A copy of an authentication info with what the provider handed over since.
     */
    public static class UpdateBuilder {
        private final NXPProviderAuthenticationInfo info;

        public UpdateBuilder(NXPProviderAuthenticationInfo source) {
            try {
                info = (NXPProviderAuthenticationInfo) source.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        public UpdateBuilder setTicket(String ticket) {
            info.ticket = ticket;
            return this;
        }

        public NXPProviderAuthenticationInfo build() {
            return info;
        }
    }
}

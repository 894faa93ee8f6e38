/*
 * Carries the optional changes for a member update: the Builder collects the terms list and
 * npToken, and build hands the Builder to the private constructor, which copies both references
 * into final fields. A field never set stays null, and the list is kept as the same object the
 * caller passed, not copied.
 */
package com.callalin.platform.auth;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

/**
 * What changed for the signed-in member, for NXToySessionManager.onUpdateUser: the member's terms
 * and npToken; a null one is left as it was.
 */
public class NXPUpdatedUser {
    private final List<NXToyTerm> loginTermsList;
    private final String npToken;

    private NXPUpdatedUser(Builder builder) {
        loginTermsList = builder.loginTermsList;
        npToken = builder.npToken;
    }

    public List<NXToyTerm> getLoginTermsList() {
        return loginTermsList;
    }

    public String getNpToken() {
        return npToken;
    }

    public static class Builder {
        private List<NXToyTerm> loginTermsList;
        private String npToken;

        public Builder setLoginTermsList(List<NXToyTerm> loginTermsList) {
            this.loginTermsList = loginTermsList;
            return this;
        }

        public Builder setNpToken(String npToken) {
            this.npToken = npToken;
            return this;
        }

        public NXPUpdatedUser build() {
            return new NXPUpdatedUser(this);
        }
    }
}

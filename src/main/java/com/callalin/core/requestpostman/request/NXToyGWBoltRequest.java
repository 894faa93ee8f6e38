/*
 * Sends plain requests to the Bolt server and lets the postman recover from token errors through
 * NXPToyTokenExpiryHandler. validateAuth maps an error code to an AuthError only when a credential
 * is set. refreshToken posts an NXToyCreateNPTokenRequest with the current credential and reports
 * either the new npToken or the failure. updateWith puts in a credential with the same guid and
 * the new token. A credential must be set before refreshToken or updateWith is called.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;

/**
 * A request through the Bolt server's gateway: plain JSON; a subclass puts the ticket or token it
 * is made with into its headers. With a credential, a refused token publishes its deletion and an
 * expired one is renewed (NXToyCreateNPTokenRequest) for a retry.
 */
public class NXToyGWBoltRequest extends NXToyRequest implements NXPToyTokenExpiryHandler {
    /**
     * Null until setAuthRequestCredential is called; while it is null, token errors are not
     * treated as auth failures.
     */
    private NXPAuthRequestCredential authRequestCredential;

    public NXToyGWBoltRequest() {
        super(ServerType.Bolt);
    }

    public void setAuthRequestCredential(NXPAuthRequestCredential authRequestCredential) {
        this.authRequestCredential = authRequestCredential;
    }

    @Override
    public NXPAuthRequestCredential getAuthRequestCredential() {
        return authRequestCredential;
    }

    @Override
    public AuthError validateAuth(int errorCode) {
        // With no credential there is nothing to refresh, so even an expired-token code maps to
        // None.
        if (authRequestCredential == null) {
            return AuthError.None;
        } else if (errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()) {
            return AuthError.UnauthorizedAuthToken;
        } else if (errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {
            return AuthError.ExpiredAuthToken;
        }
        return AuthError.None;
    }

    @Override
    public void refreshToken(TokenRefreshListener onRefreshed, TokenRefreshFailListener onFailed) {
        // The result reaches exactly one of the two listeners, chosen by whether errorCode is
        // SUCCESS.
        NXToyRequestPostman.getInstance().postRequest(new NXToyCreateNPTokenRequest(authRequestCredential), result -> {
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                // The cast holds because the create request sets NXToyCreateTokenResult as its
                // result class.
                onRefreshed.onRefreshed(((NXToyCreateTokenResult) result).result.npToken);
            } else {
                onFailed.onFailed(result.errorCode, result.errorText, result.errorDetail);
            }
        });
    }

    @Override
    public void updateWith(String npToken) {
        // Builds a new object because the credential's fields are final; the guid stays the same.
        authRequestCredential = new NXPAuthRequestCredential(authRequestCredential.getGuid(), npToken);
    }
}

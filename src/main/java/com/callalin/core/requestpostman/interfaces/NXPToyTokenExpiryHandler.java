package com.callalin.core.requestpostman.interfaces;

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;

/**
 * A request that carries its member's token itself (in a header, not in the Bolt envelope): it tells
 * NXToyRequestPostman whether an answer means the token was refused or has expired, gets a new one
 * and takes it for the retry.
 */
public interface NXPToyTokenExpiryHandler {
    enum AuthError {
        None,
        UnauthorizedAuthToken,
        ExpiredAuthToken
    }

    AuthError validateAuth(int errorCode);

    void refreshToken(TokenRefreshListener onRefreshed, TokenRefreshFailListener onFailed);

    void updateWith(String npToken);

    NXPAuthRequestCredential getAuthRequestCredential();

    interface TokenRefreshListener {
        void onRefreshed(String npToken);
    }

    interface TokenRefreshFailListener {
        void onFailed(int errorCode, String errorText, String errorDetail);
    }
}

/*
 * Defines numbered error codes and builds errors that carry the NIMBLE_GOOGLE_ERROR_DOMAIN name, a
 * code number, a message and an optional cause.
 */
package com.ea.nimble;

public class NimbleGoogleError extends Error {
    private static final long serialVersionUID = 1L;
    /**
     * The domain passed to the base class by both constructors; the other three names are
     * constants for other domains.
     */
    public static final String NIMBLE_GOOGLE_ERROR_DOMAIN = "NimbleGoogleError";
    public static final String GOOGLE_COMMON_STATUS_CODES_ERROR_DOMAIN = "GoogleCommonStatusCodesError";
    public static final String GOOGLE_API_CONNECTION_RESULT_ERROR_DOMAIN = "GoogleApiConnectionResultError";
    public static final String GOOGLE_GAMES_ACITIVTY_RESULT_CODES_ERROR_DOMAIN = "GoogleGamesAcitivytResultCodesError";

    public enum Code {
        /**
         * The codes are grouped: 10000 to 10003 for login, and 10010 onward for player and user
         * data.
         */
        ACCOUNT_LOGIN_REQUIRED(10000),
        ACCOUNT_ALREADY_LOGGED_IN(10001),
        ACCOUNT_LOGIN_CANCELLED(10002),
        ACCOUNT_LOGIN_FAILED(10003),
        INVALID_PLAYER_ID_FROM_GOOGLE(10010),
        GET_USER_INFO_FAIL(10011),
        GET_SERVER_AUTH_CODE_FAIL(10012),
        ;

        private int m_value;

        private Code(int value) {
            m_value = value;
        }

        public int intValue() {
            return m_value;
        }
    }

    public NimbleGoogleError(Code code, String message, Throwable cause) {
        // The enum is reduced to its number here, so a later check compares plain ints.
        super(NIMBLE_GOOGLE_ERROR_DOMAIN, code.intValue(), message, cause);
    }

    public NimbleGoogleError(Code code, String message) {
        super(NIMBLE_GOOGLE_ERROR_DOMAIN, code.intValue(), message, null);
    }

    /**
     * Compares the given number with getCode() from the base class, for example
     * ACCOUNT_LOGIN_CANCELLED matches 10002.
     */
    public boolean isError(int nativeCode) {
        return getCode() == nativeCode;
    }
}

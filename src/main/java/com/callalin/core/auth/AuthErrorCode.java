/*
 * Maps the sign-in's integer result codes to named outcomes. The first five constants take their
 * codes from NXToyErrorCode, and the rest are fixed numbers in the 5103–5112 and 5201–5204 ranges.
 * The converter scans the constants in declaration order.
 */
package com.callalin.core.auth;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

/**
 * The sign-in's outcomes that its callers act on, by their result codes (value).
 */
public enum AuthErrorCode {
    Success(NXToyErrorCode.SUCCESS.getCode()),
    UserCancel(NXToyErrorCode.USER_CANCEL.getCode()),
    InvalidAuth(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()),
    UsingNpsnUserNeedResolve(NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode()),
    WithdrawalProcessingByTheUser(NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode()),
    InactiveAccount(5103),
    NeedAuth(5104),
    AuthBannedUser(5105),
    NeedChannelingAgree(5106),
    NoActionRequired(5107),
    NotUsedGuestUserOrNotLoggedInUser(5108),
    NotVerifiedKrpcUser(5109),
    NsrrsCommonBlock(5110),
    NsrrsBlockIdentityVerification(5111),
    VerifyParentalIdentityCancel(5112),
    NeedToCreateArenaAccount(5201),
    ArenaAuthNeedEmailVerification(5202),
    ArenaAuthPasswordResetRequired(5203),
    ArenaAuthReactivationRequired(5204);

    /**
     * Public and final, so callers read the code directly; there is no getter.
     */
    public final int value;

    AuthErrorCode(int value) {
        this.value = value;
    }

    /**
     * The outcome with this code; null for any other code.
     */
    public static AuthErrorCode convertIntErrorCodeToEnumErrorCode(int errorCode) {
        // A linear scan over all nineteen constants; the first constant whose code matches is
        // returned.
        for (AuthErrorCode code : values()) {
            if (code.value == errorCode) {
                return code;
            }
        }
        // An unmatched code gives null rather than an exception, so callers must check it before
        // switching on the result, since a switch on null throws NullPointerException.
        return null;
    }
}

package kr.co.callalin.npaccount.auth.result;

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

/**
 * A sign-in with a ticket: the same answer as a sign-in's.
 */
public class NXPSignInWithTicketResponse extends ToyLoginResult {
    /**
     * The answer as a sign-in's result.
     */
    public ToyLoginResult convertToLoginResult() {
        ToyLoginResult loginResult = new ToyLoginResult(errorCode, errorText, errorDetail, requestTag);
        loginResult.result = result;
        return loginResult;
    }
}

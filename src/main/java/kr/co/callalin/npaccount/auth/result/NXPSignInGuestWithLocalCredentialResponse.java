package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A PlayNow guest known by its local credential: its PlayNow user ID and the ticket to sign in
 * with (NXPSignInWithTicketRequest).
 */
public class NXPSignInGuestWithLocalCredentialResponse extends NXToyResult {
    public String playnow_uid;
    public String ticket;
}

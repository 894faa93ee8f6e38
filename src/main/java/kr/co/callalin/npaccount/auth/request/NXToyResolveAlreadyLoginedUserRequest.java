package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.Collections;

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

/**
 * Finishes a sign-in that the server held back because the member is signed in elsewhere
 * (USING_NPSN_USER_NEED_RESOLVE): with the ticket of that answer, the other sign-in ends and this
 * one goes on.
 */
public class NXToyResolveAlreadyLoginedUserRequest extends NXToyBoltRequest {
    public NXToyResolveAlreadyLoginedUserRequest(String ticket) {
        super(new NXPAuthRequestCredential(null, null), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/resolveAlreadyLoginedUser.nx");
        super.setMessageBody(Collections.singletonMap("ticket", ticket));
        super.setResultClass(ToyLoginResult.class);
    }
}

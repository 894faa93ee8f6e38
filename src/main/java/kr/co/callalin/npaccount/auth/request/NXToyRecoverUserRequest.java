package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.Collections;

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

/**
 * Finishes a sign-in that the server held back because the member asked to leave the service
 * (WITHDRAWAL_PROCESSING_BY_THE_USER): with the ticket of that answer, the withdrawal is called off
 * and the member signs in.
 */
public class NXToyRecoverUserRequest extends NXToyBoltRequest {
    public NXToyRecoverUserRequest(String ticket) {
        super(new NXPAuthRequestCredential(null, null), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/recoverUser.nx");
        super.setMessageBody(Collections.singletonMap("ticket", ticket));
        super.setResultClass(ToyLoginResult.class);
    }
}

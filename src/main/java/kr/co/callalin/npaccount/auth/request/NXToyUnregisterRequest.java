package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

/**
 * The signed-in member leaves the service (unregisterSVC: the withdrawal that recoverUser can
 * call off), or leaves the platform's membership, the account itself (unregisterNexonMembership).
 */
public class NXToyUnregisterRequest extends NXToyBoltRequest {
    public NXToyUnregisterRequest(boolean membership) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL(membership ? "/sdk/unregisterNexonMembership.nx" : "/sdk/unregisterSVC.nx");
        super.setMessageBody(new HashMap<>());
        super.setResultClass(NXToyResult.class);
    }
}

package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEnterToyResult;

/**
 * Enters the service: the server answers the service's common fields, and checks the npToken of
 * the session's member when there is one (a token it no longer accepts signs the member out).
 */
public class NXToyEnterToyRequest extends NXToyBoltRequest {
    public NXToyEnterToyRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/enterToy.nx");
        super.setMessageBody(new HashMap<>());
        super.setResultClass(NXToyEnterToyResult.class);
    }
}

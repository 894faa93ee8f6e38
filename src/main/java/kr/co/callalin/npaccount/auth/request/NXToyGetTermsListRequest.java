/*
 * Builds a POST to the terms-list endpoint, COMMON-encrypted both ways, with the session's
 * credential as it stands at construction, and parses the answer as NXToyTermResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyTermResult;

/**
 * The service's terms of the given type ("app"), with the signed-in member's agreement.
 */
public class NXToyGetTermsListRequest extends NXToyBoltRequest {
    public NXToyGetTermsListRequest(String type) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getTermsList.nx");
        Map<String, Object> body = new HashMap<>();
        // The caller's type is sent unchanged under "type"; a null type is put into the map as
        // null.
        body.put("type", type);
        super.setMessageBody(body);
        super.setResultClass(NXToyTermResult.class);
    }
}

/*
 * Builds a POST to /sdk/getBasePlate.nx that asks for one base plate group, with the answer parsed
 * as NXToyGetBasePlateResult.
 */
package kr.co.callalin.npaccount.plate.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.plate.result.NXToyGetBasePlateResult;

/**
 * The items of a base plate (the in-game menu) group.
 */
public class NXToyGetBasePlateRequest extends NXToyBoltRequest {
    public NXToyGetBasePlateRequest(int group) {
        // The session's credential is read when the request is built, and the NPSN crypto type is
        // passed for both crypto arguments.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getBasePlate.nx");
        Map<String, Object> body = new HashMap<>();
        body.put("group", group);
        super.setMessageBody(body);
        super.setResultClass(NXToyGetBasePlateResult.class);
    }
}

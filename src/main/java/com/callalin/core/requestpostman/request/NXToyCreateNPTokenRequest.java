/*
 * Builds a POST to /sdk/createNPToken.nx. Its body and its answer are both encrypted with the
 * member's npsn key, and the answer is parsed into NXToyCreateTokenResult.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;

import java.util.HashMap;

/**
 * A new npToken for the member whose (expired) token the credential holds.
 */
public class NXToyCreateNPTokenRequest extends NXToyBoltRequest {
    public NXToyCreateNPTokenRequest(NXPAuthRequestCredential authRequestCredential) {
        super(authRequestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/createNPToken.nx");
        // The map overload is overridden by NXToyBoltRequest, so the body is the encrypted JSON of
        // an empty map, not zero bytes.
        setMessageBody(new HashMap<>());
        setResultClass(NXToyCreateTokenResult.class);
    }
}

/*
 * Builds a POST to the agree-terms endpoint, NPSN-encrypted both ways, that carries the session's
 * credential as it stands when the request is built, and whose answer is parsed as
 * NXPAgreeTermsWithoutUpdateToyTokenResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult;

/**
 * The signed-in member's answers (termID, isAgree) to the terms; the member's npToken stays.
 */
public class NXPAgreeTermsWithoutUpdateToyTokenRequest extends NXToyBoltRequest {
    public NXPAgreeTermsWithoutUpdateToyTokenRequest(List<NXToyTerm> terms) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/agreeTermsWithoutUpdateToyToken.nx");
        // Makes one map per term, in the list's order, so an empty list sends an empty terms
        // array, and a null list fails at the loop with NullPointerException.
        List<Map<String, Object>> answers = new ArrayList<>();
        for (NXToyTerm term : terms) {
            Map<String, Object> answer = new HashMap<>();
            answer.put("termID", term.termID);
            answer.put("isAgree", term.isAgree);
            answers.add(answer);
        }
        // With two terms the body becomes {"terms": [{"termID": a, "isAgree": true}, {"termID": b,
        // "isAgree": false}]}.
        Map<String, Object> body = new HashMap<>();
        body.put("terms", answers);
        super.setMessageBody(body);
        super.setResultClass(NXPAgreeTermsWithoutUpdateToyTokenResult.class);
    }
}

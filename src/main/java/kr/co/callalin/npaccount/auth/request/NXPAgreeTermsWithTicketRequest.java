/*
 * Builds a POST to /sdk/agreeTermsWithTicket.nx that reports the user's agree or decline choice
 * for each term. It authenticates with the ticket sent in the ias-ticket header, not with a
 * session credential, and parses the reply as NXToyAgreeTermResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

public class NXPAgreeTermsWithTicketRequest extends NXToyGWBoltRequest
{

    public NXPAgreeTermsWithTicketRequest(final String iasTicket, final String deviceId, final String iivKey, final List<NXToyTerm> terms)
    {
        super.addPathToHttpURL("/sdk/agreeTermsWithTicket.nx");
        Map<String, String> map = new HashMap<>();
        map.put("ias-ticket", iasTicket);
        super.putMessageHeader(map);
        // Body
        List<Map<String, Object>> termsList = new ArrayList<>();
        // A null terms list is not an error: the body then carries an empty terms array. Each
        // entry keeps only termID and isAgree, so other fields of NXToyTerm never reach the
        // server.
        if (terms != null) {
            for (NXToyTerm term : terms) {
                Map<String, Object> temp = new HashMap<>();
                temp.put("termID", term.termID);
                temp.put("isAgree", term.isAgree);
                termsList.add(temp);
            }
        }
        Map<String, Object> body = new HashMap<>();
        body.put("uuid", deviceId);
        body.put("terms", termsList);

        // iivKey is sent only when non-empty, so null or empty input leaves the key out of the
        // body entirely.
        if (NXStringUtil.isNotEmpty(iivKey)) {
            body.put("iivKey", iivKey);
        }

        super.setMessageBody(body);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXToyAgreeTermResult.class);
    }
}

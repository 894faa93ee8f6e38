/*
 * Signs in with a ticket by POSTing to /sdk/signInWithTicket.nx with the ticket in the ias-ticket
 * header. The body carries the OS code "A", the locale, the device UUID, the terms API version and
 * the store type under mk. The reply is parsed as NXPSignInWithTicketResponse.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse;

public class NXPSignInWithTicketRequest extends NXToyGWBoltRequest {

    public NXPSignInWithTicketRequest(final String iasTicket, final String locale, final String deviceId, final String appId)
    {
        super.addPathToHttpURL("/sdk/signInWithTicket.nx");
        Map<String, String> map = new HashMap<>();
        map.put("ias-ticket", iasTicket);
        super.putMessageHeader(map);

        Map<String, Object> body = new HashMap<>();
        body.put("os", "A");
        body.put("locale", locale);
        body.put("uuid", deviceId);
        body.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());
        body.put("mk", NXPApplicationConfigManager.getInstance().getStoreType());
        // appId is optional and is left out when null or empty.
        if (NXStringUtil.isNotEmpty(appId)) {
            body.put("appId", appId);
        }

        super.setMessageBody(body);
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXPSignInWithTicketResponse.class);
    }
}

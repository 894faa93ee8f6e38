/*
 * Sends a list of placement IDs to the getVisiblePlacements endpoint under the current session
 * credential, with NPSN crypto in both directions, and parses the reply as
 * NXPGetVisibleEvePlacementsResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXPGetVisibleEvePlacementsResult;

public class NXPGetVisibleEvePlacementsRequest extends NXToyBoltV2Request
{


    protected String getEndPoint()
    {
        return "getVisiblePlacements";
    }

    public NXPGetVisibleEvePlacementsRequest(List<String> PlacementID)
    {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        HashMap<String, Object> messageBody = new HashMap<>();
        // The whole list goes under the singular key placementId, unlike the placementIds key used
        // by the URL call settings request; renaming it changes what the server receives.
        messageBody.put("placementId", PlacementID);
        super.setMessageBody(messageBody);
        super.setResultClass(NXPGetVisibleEvePlacementsResult.class);
    }
}

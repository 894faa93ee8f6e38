/*
 * Sends /sdk/reactivateAccount.nx with the member ID and member type, using COMMON crypto in both
 * directions. It authenticates with a credential built from userID and an empty second value
 * instead of the current session. The reply is read as the plain NXToyResult, so only the common
 * result fields are available.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

public class NXPReactivateAccountRequest extends NXToyBoltRequest {
    public NXPReactivateAccountRequest(String memberId, String userID, int memberType)
    {
        super(new NXPAuthRequestCredential(userID, ""), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/reactivateAccount.nx");
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memberId", memberId);
        messageBody.put("memberType", memberType);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyResult.class);
    }
}

/*
 * Fetches user info for the current session from /sdk/getUserInfo.nx with NPSN crypto, reading the
 * reply as ToyUserInfoResult. The body always carries the advertising ID, plus either token only
 * when it is supplied.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;

public class NXToyGetUserInfoRequest extends NXToyBoltRequest
{

    /**
     * Basic constructor
     */
    public NXToyGetUserInfoRequest(String memToken, String sessionToken)
    {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getUserInfo.nx");
        HashMap<String, Object> messageBody = new HashMap<>();

        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        String adverstingId = commonPreferenceController.getAdvertisingId();
        // A missing or empty advertising ID is normalized to "", so adid is always present in the
        // body.
        if(adverstingId == null || adverstingId.toString().length() == 0) {
            adverstingId = "";
        }

        // memToken and sessionToken are each optional: null leaves the key out, but an empty
        // string is still sent.
        if (memToken != null) {
            messageBody.put("memToken", memToken);
        }

        if (sessionToken != null) {
            messageBody.put("sessionToken", sessionToken);
        }

        messageBody.put("adid", adverstingId);

        super.setMessageBody(messageBody);
        super.setResultClass(ToyUserInfoResult.class);
    }
}

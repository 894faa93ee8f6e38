/*
 * Builds a POST to the password-reset endpoint that uses COMMON crypto both ways, sends only the
 * given userID and reads the reply as a plain NXToyResult. The credential comes from the session
 * manager singleton when the request is constructed.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

public class NXToyRequestResetPasswordNPAARequest extends NXToyBoltRequest {
    public NXToyRequestResetPasswordNPAARequest(String userID) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/requestResetPasswordNPAA.nx");

        HashMap<String, Object> messageBody = new HashMap<String, Object>();
        // userID is stored exactly as given, and a null value still creates the key.
        messageBody.put("userID", userID);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyResult.class);
    }
}

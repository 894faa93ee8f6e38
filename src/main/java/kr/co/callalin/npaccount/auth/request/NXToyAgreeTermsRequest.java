/*
 * Submits term agreements for the current session to /sdk/agreeTerms.nx with NPSN crypto, along
 * with the terms API version and an optional iivKey. The reply is read as NXToyAgreeTermResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

public class NXToyAgreeTermsRequest extends NXToyBoltRequest
{
    public NXToyAgreeTermsRequest(List<NXToyTerm> attentionAgreementInfo, String iivKey)
    {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/agreeTerms.nx");

        // Each term is copied into a new NXToyTerm that keeps only termID, isAgree and isUpdate,
        // with contents and title set to empty strings. The caller's objects stay unchanged, and
        // term text is not echoed in the body. A null attentionAgreementInfo throws at the loop;
        // an empty list sends an empty terms array.
        List<NXToyTerm> termsParams = new ArrayList<>();
        for (NXToyTerm term : attentionAgreementInfo) {
            NXToyTerm param = new NXToyTerm();
            param.termID = term.termID;
            param.isAgree = term.isAgree;
            param.isUpdate = term.isUpdate;
            param.contents = "";
            param.title = "";
            termsParams.add(param);
        }

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("terms", termsParams);

        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        messageBody.put("termsApiVer", commonPreferenceController.getTermsApiVer());

        // iivKey is added only when non-empty.
        if (NXStringUtil.isNotEmpty(iivKey)) {
            messageBody.put("iivKey", iivKey);
        }

        super.setMessageBody(messageBody);
        super.setResultClass(NXToyAgreeTermResult.class);
    }
}

/*
 * Builds the POST behind NXBannerManager.getPromotion, with the session's auth credential, NPSN
 * crypto for both crypto arguments and a single body field; its answer is read as
 * NXToyGetPromotionResult.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.promotion.result.NXToyGetPromotionResult;

/**
 * The promotion of a placement; PROMOTION_DATA_EMPTY when it has none.
 */
public class NXToyGetPromotionRequest extends NXToyBoltRequest {
    public NXToyGetPromotionRequest(String placementId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPromotion.nx");
        Map<String, Object> body = new HashMap<>();
        // A null placementId is stored as a null value, which HashMap allows.
        body.put("placementId", placementId);
        super.setMessageBody(body);
        // This result class is what lets getPromotion cast a successful answer to
        // NXToyGetPromotionResult.
        super.setResultClass(NXToyGetPromotionResult.class);
    }
}

/*
 * Builds the POST that showBanner sends on a banner click, with the same credential and crypto
 * setup as the other banner requests and the banner's id as its only body field.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.promotion.result.NXToyIncrBannerClickCountResult;

/**
 * Counts a click on a banner.
 */
public class NXToyIncrBannerClickCountRequest extends NXToyBoltRequest {
    public NXToyIncrBannerClickCountRequest(long bannerId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/incrBannerClickCount.nx");
        Map<String, Object> body = new HashMap<>();
        // The long id is boxed to a Long for the Object-valued body map.
        body.put("bannerId", bannerId);
        super.setMessageBody(body);
        super.setResultClass(NXToyIncrBannerClickCountResult.class);
    }
}
